// Stand-in of Minecraft 1.20.1's BlockPos for this project's build: the game's long packing.
package net.minecraft.core;

import java.util.Iterator;

public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    public static long asLong(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (long) y & 0xFFFL;
    }

    public static int m_121983_(long p) { return (int) (p >> 38); }
    public static int getY(long p) { return (int) (p << 52 >> 52); }
    public static int m_122015_(long p) { return (int) (p << 26 >> 38); }
    public static BlockPos m_122022_(long p) { return new BlockPos(m_121983_(p), getY(p), m_122015_(p)); }
    public static BlockPos containing(double x, double y, double z) { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    public long m_121878_() { return asLong(x, y, z); }
    public BlockPos m_7918_(int dx, int dy, int dz) { return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(x + dx, y + dy, z + dz); }
    public BlockPos m_6630_(int d) { return m_7918_(0, d, 0); }
    public BlockPos m_7494_() { return m_7918_(0, 1, 0); }
    public BlockPos m_7495_() { return m_7918_(0, -1, 0); }
    public BlockPos m_121945_(Direction d) { return m_7918_(d.dx, d.dy, d.dz); }
    public BlockPos m_7949_() { return this; }

    public static Iterable<BlockPos> m_121976_(int x1, int y1, int z1, int x2, int y2, int z2) {
        return () -> new Iterator<>() {
            final MutableBlockPos cur = new MutableBlockPos();
            long i = 0;
            final int w = x2 - x1 + 1, h = y2 - y1 + 1;
            final long n = (long) w * h * (z2 - z1 + 1);

            public boolean hasNext() { return i < n; }
            public BlockPos next() {
                cur.set(x1 + (int) (i % w), y1 + (int) (i / w % h), z1 + (int) (i / ((long) w * h)));
                i++;
                return cur;
            }
        };
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { super(0, 0, 0); }

        public MutableBlockPos set(int x, int y, int z) { this.x = x; this.y = y; this.z = z; return this; }
        public MutableBlockPos m_122188_(long p) { return set(m_121983_(p), getY(p), m_122015_(p)); }
        public MutableBlockPos m_122159_(Vec3i p, Direction d) { return set(p.x + d.dx, p.y + d.dy, p.z + d.dz); }
        @Override public BlockPos m_7949_() { return new BlockPos(x, y, z); }
    }
}
