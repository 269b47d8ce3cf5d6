// Stand-in of Minecraft 1.20.1's BedBlock for this project's build: a two-part block (foot and head).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class BedBlock extends Block {
    public BedBlock(String id) { super(id, BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.f_61391_); }

    public static Direction m_49557_(BlockState state) {
        Direction facing = state.m_61143_(BlockStateProperties.HORIZONTAL_FACING);
        return state.m_61143_(BlockStateProperties.f_61391_) == BedPart.FOOT ? facing : facing.getOpposite();
    }
}
