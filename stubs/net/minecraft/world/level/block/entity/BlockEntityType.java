// Stand-in of Minecraft 1.20.1's BlockEntityType for this project's build.
package net.minecraft.world.level.block.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class BlockEntityType<T extends BlockEntity> {
    static final Map<String, BlockEntityType<?>> BY_ID = new HashMap<>();
    public static final BlockEntityType<BlockEntity> CHEST = new BlockEntityType<>("chest");
    public static final BlockEntityType<BlockEntity> FURNACE = new BlockEntityType<>("furnace");
    public static final BlockEntityType<BlockEntity> SCULK_SENSOR = new BlockEntityType<>("sculk_sensor");
    public static final BlockEntityType<BlockEntity> SCULK_CATALYST = new BlockEntityType<>("sculk_catalyst");
    public static final BlockEntityType<BlockEntity> SCULK_SHRIEKER = new BlockEntityType<>("sculk_shrieker");

    private final ResourceLocation id;

    public BlockEntityType(String id) { this.id = new ResourceLocation(id); BY_ID.put(this.id.toString(), this); }

    public static ResourceLocation m_58954_(BlockEntityType<?> type) { return type == null ? null : type.id; }
}
