// Stand-in of Minecraft 1.20.1's BlockEntity for this project's build: a block's data, kept whole as a tag.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockEntityType<?> type;
    private final BlockPos pos;
    private BlockState state;
    private Level level;
    private boolean removed;
    /** The block entity's own data (a chest's Items, a furnace's times, ...). */
    protected CompoundTag data = new CompoundTag();

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { this.type = type; this.pos = pos.m_7949_(); this.state = state; }

    public Level m_58904_() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public BlockPos m_58899_() { return pos; }
    public BlockState m_58900_() { return state; }
    public void setBlockState(BlockState state) { this.state = state; }
    public BlockEntityType<?> m_58903_() { return type; }
    public CompoundTag getData() { return data; }
    public boolean isRemoved() { return removed; }
    public void setRemoved() { removed = true; }

    /**
     * Load keeps every key except id and the coordinates as one raw tag. In the game, the base
     * load keeps none of them, and each subclass reads its own fields.
     */
    public void m_142466_(CompoundTag tag) {
        data = tag.m_6426_();
        for (String k : new String[]{"id", "x", "y", "z"}) data.m_128473_(k);
    }

    public CompoundTag m_187480_() {
        CompoundTag tag = data.m_6426_();
        tag.m_128359_("id", BlockEntityType.m_58954_(type).toString());
        tag.m_128405_("x", pos.m_123341_());
        tag.m_128405_("y", pos.m_123342_());
        tag.m_128405_("z", pos.m_123343_());
        return tag;
    }

    /** setChanged: the chunk holding it must be saved. */
    public void m_6596_() { if (level != null) level.markChunkUnsaved(pos); }

    public Packet<?> m_58483_() { return null; }

    public static BlockEntity m_155241_(BlockPos pos, BlockState state, CompoundTag tag) {
        BlockEntityType<?> type = BlockEntityType.BY_ID.get(tag.m_128461_("id"));
        if (type == null) return null;
        BlockEntity be = type.create(pos, state);
        be.m_142466_(tag);
        return be;
    }

}
