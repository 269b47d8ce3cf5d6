// Stand-in of Forge 47's ForgeEventFactory for this project's build.
package net.minecraftforge.event;

import java.util.EnumSet;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public class ForgeEventFactory {
    public static BlockEvent.NeighborNotifyEvent onNeighborNotify(Level level, BlockPos pos, BlockState state, EnumSet<Direction> sides, boolean forceRedstone) {
        BlockEvent.NeighborNotifyEvent e = new BlockEvent.NeighborNotifyEvent(level, pos, state, sides, forceRedstone);
        MinecraftForge.EVENT_BUS.post(e);
        return e;
    }
}
