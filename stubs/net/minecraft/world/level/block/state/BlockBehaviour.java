// Stand-in of Minecraft 1.20.1's BlockBehaviour for this project's build: the base of every block.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public abstract class BlockBehaviour {
    /** neighborChanged: does nothing unless a block reacts to its neighbours. */
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block from, BlockPos fromPos, boolean moving) {}
}
