// Stand-in of Create's KineticBlockEntity (registered on create:shaft): the kinetic network it is in, kept in its data as "Network".
package com.simibubi.create.content.kinetics.base;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class KineticBlockEntity extends BlockEntity {
    public KineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    public void clearKineticInformation() { data.m_128473_("Network"); }

    /** Joins the network of a neighbouring kinetic block entity that has one, or starts its own, named by its position. */
    public void attachKinetics() {
        for (Direction d : Direction.values())
            if (m_58904_().m_7702_(m_58899_().m_121945_(d)) instanceof KineticBlockEntity k && k.data.m_128441_("Network")) {
                data.m_128359_("Network", k.data.m_128461_("Network"));
                return;
            }
        data.m_128359_("Network", m_58899_().m_123341_() + "," + m_58899_().m_123342_() + "," + m_58899_().m_123343_());
    }
}
