// Stand-in of Minecraft 1.20.1's Level for this project's build: blocks, block entities and entities of one dimension.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

public abstract class Level implements LevelReader {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end"));

    protected final ResourceKey<Level> dimension;
    protected final MinecraftServer server;
    protected final Map<UUID, Entity> entities = new LinkedHashMap<>();
    protected long gameTime;
    /** Scheduled fluid ticks: position long and the tick it is due. */
    public final Map<Long, Long> fluidTicks = new LinkedHashMap<>();

    protected Level(ResourceKey<Level> dimension, MinecraftServer server) { this.dimension = dimension; this.server = server; }

    public ResourceKey<Level> m_46472_() { return dimension; }
    public boolean m_5776_() { return false; }
    public MinecraftServer m_7654_() { return server; }
    public long m_46467_() { return gameTime; }
    public GameRules m_46469_() { return server.getGameRules(); }

    protected abstract LevelChunk chunkAt(int cx, int cz, boolean load);

    public LevelChunk getChunkAt(BlockPos pos) { return chunkAt(pos.m_123341_() >> 4, pos.m_123343_() >> 4, true); }
    /**
     * In this stub the height range is fixed to -64 up to 319 for every dimension, unlike
     * Minecraft, which takes it from the dimension type, for example 0 up to 255 in the Nether.
     */
    public boolean m_46749_(BlockPos pos) { return pos.m_123342_() >= -64 && pos.m_123342_() < 320 && chunkAt(pos.m_123341_() >> 4, pos.m_123343_() >> 4, false) != null; }
    public void markChunkUnsaved(BlockPos pos) { LevelChunk c = chunkAt(pos.m_123341_() >> 4, pos.m_123343_() >> 4, false); if (c != null) c.unsaved = true; }

    public BlockState m_8055_(BlockPos pos) {
        if (pos.m_123342_() < -64 || pos.m_123342_() >= 320) return Blocks.f_50016_.m_49966_();
        return getChunkAt(pos).getBlockState(pos);
    }

    public BlockState getBlockState(BlockPos pos) { return m_8055_(pos); }

    /** setBlock: flag 1 updates the neighbours; the chunk's setBlockState does the change. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (pos.m_123342_() < -64 || pos.m_123342_() >= 320) return false;
        BlockState old = getChunkAt(pos).m_6978_(pos, state, (flags & 64) != 0);
        if (old == null) return false;
        if ((flags & 2) != 0) m_7260_(pos, old, state, flags);
        if ((flags & 1) != 0) m_46717_(pos, state.m_60734_());
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }

    /**
     * The drop flag is ignored in this stub, unlike Minecraft, which drops the block's items when
     * it is true and plays the break effect.
     */
    public boolean destroyBlock(BlockPos pos, boolean drop) { return !m_8055_(pos).m_60795_() && m_7731_(pos, Blocks.f_50016_.m_49966_(), 3); }

    public BlockEntity m_7702_(BlockPos pos) { return getChunkAt(pos).getBlockEntity(pos); }
    public void m_151523_(BlockEntity be) { getChunkAt(be.m_58899_()).setBlockEntity(be); }
    public void m_46747_(BlockPos pos) { getChunkAt(pos).removeBlockEntity(pos); }

    public FluidState m_6425_(BlockPos pos) { return new FluidState(m_8055_(pos).m_60734_() == Blocks.WATER ? Fluid.WATER : Fluid.EMPTY); }

    public void m_46717_(BlockPos pos, Block from) {
        for (Direction d : Direction.values()) {
            BlockPos n = pos.m_121945_(d);
            if (m_46749_(n)) m_8055_(n).m_60690_(this, n, from, pos, false);
        }
    }

    /**
     * Empty in this stub, unlike Minecraft's server level, which sends the change to watching
     * clients and updates mob paths.
     */
    public void m_7260_(BlockPos pos, BlockState old, BlockState now, int flags) {}

    /** blockEvent: a block's action (a chest lid, a note, a piston). */
    public void m_7696_(BlockPos pos, Block block, int type, int data) {}

    public void m_186469_(BlockPos pos, Fluid fluid, int delay) { fluidTicks.put(pos.m_121878_(), gameTime + delay); }

    /**
     * Only prints in this stub, unlike Minecraft's server level, which sends the sound to nearby
     * players.
     */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        System.out.println("[level] sound " + sound + " " + Math.round(x) + " " + Math.round(y) + " " + Math.round(z));
    }

    public List<Entity> m_6249_(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities.values()))
            if (e != except && !e.isRemoved() && e.m_20191_().intersects(area) && filter.test(e)) out.add(e);
        return out;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB area) {
        List<T> out = new ArrayList<>();
        for (Entity e : m_6249_(null, area, type::isInstance))
            if (!(e instanceof Player p && p.m_5833_())) out.add(type.cast(e));
        return out;
    }

    public boolean m_7967_(Entity e) {
        if (entities.containsKey(e.m_20148_())) return false;
        e.setLevel(this);
        entities.put(e.m_20148_(), e);
        return true;
    }

    public void removeEntity(Entity e) { entities.remove(e.m_20148_(), e); }
}
