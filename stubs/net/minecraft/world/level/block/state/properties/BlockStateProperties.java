// Stand-in of Minecraft 1.20.1's BlockStateProperties for this project's build.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import net.minecraft.core.Direction;

public class BlockStateProperties {
    public static final EnumProperty<DoubleBlockHalf> f_61401_ = new EnumProperty<>("half", DoubleBlockHalf.class);
    public static final EnumProperty<BedPart> f_61391_ = new EnumProperty<>("part", BedPart.class);
    /**
     * A plain Property here, not the game's DirectionProperty.
     */
    public static final Property<Direction> HORIZONTAL_FACING = new Property<>("facing",
            List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST));
}
