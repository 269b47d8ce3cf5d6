// Stand-in of Minecraft 1.20.1's LevelChunk for this project's build: a 16 x 16 column's block states and block entities.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk extends ChunkAccess {
    private final Level level;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    public boolean unsaved;

    public LevelChunk(Level level, ChunkPos pos) { super(pos); this.level = level; }

    public Level getLevel() { return level; }
    public Level m_62953_() { return level; }
    public Map<Long, BlockEntity> getBlockEntities() { return blockEntities; }

    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos.m_121878_(), Blocks.f_50016_.m_49966_()); }

    /** setBlockState: returns the state that was there, or null when nothing changed. */
    public BlockState m_6978_(BlockPos pos, BlockState state, boolean moved) {
        long key = pos.m_121878_();
        BlockState old = getBlockState(pos);
        if (old == state) return null;
        if (state.m_60795_()) blocks.remove(key); else blocks.put(key, state);
        BlockEntity be = blockEntities.get(key);
        if (be != null && old.m_60734_() != state.m_60734_()) { level.m_46747_(pos); be = null; }
        if (be != null) be.setBlockState(state);
        if (be == null && state.m_155947_()) setBlockEntity(state.m_60734_().newBlockEntity(pos, state));
        unsaved = true;
        return old;
    }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos.m_121878_()); }

    public void setBlockEntity(BlockEntity be) {
        if (!getBlockState(be.m_58899_()).m_155947_()) return;
        be.setLevel(level);
        be.setBlockState(getBlockState(be.m_58899_()));
        BlockEntity old = blockEntities.put(be.m_58899_().m_121878_(), be);
        if (old != null && old != be) old.setRemoved();
        unsaved = true;
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos.m_121878_());
        if (be != null) { be.setRemoved(); unsaved = true; }
    }

    /**
     * Writes a flat list of positions, state text and global state ids instead of the game's
     * sectioned palettes. Load reads back only the id, so the block order must match between save
     * and load.
     */
    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        ListTag b = new ListTag();
        blocks.forEach((k, s) -> {
            CompoundTag e = new CompoundTag();
            e.m_128356_("pos", k);
            e.m_128359_("block", s.toString());
            e.m_128405_("state", Block.m_49956_(s));
            b.add(e);
        });
        t.m_128365_("blocks", b);
        ListTag be = new ListTag();
        blockEntities.values().forEach(e -> be.add(e.m_187480_()));
        t.m_128365_("block_entities", be);
        return t;
    }

    public void load(CompoundTag t) {
        ListTag b = t.m_128437_("blocks", 10);
        for (int i = 0; i < b.size(); i++) blocks.put(b.m_128728_(i).m_128454_("pos"), Block.m_49803_(b.m_128728_(i).m_128451_("state")));
        ListTag be = t.m_128437_("block_entities", 10);
        for (int i = 0; i < be.size(); i++) {
            CompoundTag e = be.m_128728_(i);
            BlockPos p = new BlockPos(e.m_128451_("x"), e.m_128451_("y"), e.m_128451_("z"));
            BlockEntity loaded = BlockEntity.m_155241_(p, getBlockState(p), e);
            if (loaded != null) setBlockEntity(loaded);
        }
        unsaved = false;
    }

    /** Ticks the block entities of a ticking type (the furnace), as the level's block entity tickers do. */
    public void tickBlockEntities() {
        for (BlockEntity be : new ArrayList<>(blockEntities.values()))
            if (be.m_58903_() == BlockEntityType.FURNACE) new BoundTickingBlockEntity(be).m_142224_();
    }

    /** tick: a furnace with Fuel cooks, its CookTime going up by one. */
    class BoundTickingBlockEntity {
        private final BlockEntity f_156428_;

        BoundTickingBlockEntity(BlockEntity be) { f_156428_ = be; }

        public void m_142224_() {
            CompoundTag data = f_156428_.getData();
            if (!data.m_128441_("Fuel")) return;
            data.m_128405_("CookTime", data.m_128451_("CookTime") + 1);
            f_156428_.m_6596_();
        }
    }
}
