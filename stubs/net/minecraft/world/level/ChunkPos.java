// Stand-in of Minecraft 1.20.1's ChunkPos for this project's build.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
    public final int x, z;

    public ChunkPos(int x, int z) { this.x = x; this.z = z; }
    public ChunkPos(BlockPos p) { this(p.m_123341_() >> 4, p.m_123343_() >> 4); }
    public ChunkPos(long packed) { this(m_45592_(packed), m_45602_(packed)); }

    public static long m_45589_(int x, int z) { return (x & 0xFFFFFFFFL) + ((z & 0xFFFFFFFFL) << 32); }
    public static int m_45592_(long p) { return (int) p; }
    public static int m_45602_(long p) { return (int) (p >>> 32); }
    public long m_45588_() { return m_45589_(x, z); }

    @Override public boolean equals(Object o) { return o instanceof ChunkPos c && c.x == x && c.z == z; }
    /**
     * Hashes the packed long here, unlike Minecraft's ChunkPos, which uses its own mixing formula.
     */
    @Override public int hashCode() { return Long.hashCode(m_45588_()); }
    @Override public String toString() { return "[" + x + ", " + z + "]"; }
}
