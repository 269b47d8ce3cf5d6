// Stand-in of Minecraft 1.20.1's Blocks for this project's build: the blocks the mod and the console use.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class Blocks {
    public static final Block f_50016_ = new Block("air");
    public static final Block STONE = new Block("stone");
    public static final Block DIRT = new Block("dirt");
    public static final Block f_50058_ = new Block("glass");
    /**
     * Water has no level property here, and the chest and furnace below carry only facing. The
     * game's also carry level, chest type, waterlogged and lit.
     */
    public static final Block WATER = new Block("water");
    public static final Block RED_BED = new BedBlock("red_bed");
    public static final Block OAK_DOOR = new Block("oak_door", BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.f_61401_);
    public static final Block CHEST = new Block("chest", BlockEntityType.CHEST::create, BlockStateProperties.HORIZONTAL_FACING);
    public static final Block FURNACE = new Block("furnace", BlockEntityType.FURNACE::create, BlockStateProperties.HORIZONTAL_FACING);
    public static final Block f_152500_ = new Block("sculk_sensor", BlockEntityType.SCULK_SENSOR::create);
    public static final Block f_276595_ = new Block("calibrated_sculk_sensor", BlockEntityType.SCULK_SENSOR::create);
    public static final Block f_220857_ = new Block("sculk_catalyst", BlockEntityType.SCULK_CATALYST::create);
    public static final Block f_220858_ = new Block("sculk_shrieker", BlockEntityType.SCULK_SHRIEKER::create);
    public static final Block SHAFT = new Block("create:shaft", BlockEntityType.SHAFT::create);
}
