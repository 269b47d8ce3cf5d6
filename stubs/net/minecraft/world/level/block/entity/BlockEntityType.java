// Stand-in of Minecraft 1.20.1's BlockEntityType for this project's build.
package net.minecraft.world.level.block.entity;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    static final Map<String, BlockEntityType<?>> BY_ID = new HashMap<>();
    public static final BlockEntityType<BlockEntity> CHEST = new BlockEntityType<>("chest");
    public static final BlockEntityType<BlockEntity> FURNACE = new BlockEntityType<>("furnace");
    public static final BlockEntityType<BlockEntity> SCULK_SENSOR = new BlockEntityType<>("sculk_sensor");
    public static final BlockEntityType<BlockEntity> SCULK_CATALYST = new BlockEntityType<>("sculk_catalyst");
    public static final BlockEntityType<BlockEntity> SCULK_SHRIEKER = new BlockEntityType<>("sculk_shrieker");
    public static final BlockEntityType<KineticBlockEntity> SHAFT = new BlockEntityType<>("create:shaft", (p, s) -> new KineticBlockEntity(BlockEntityType.SHAFT, p, s));

    private final ResourceLocation id;
    private final BiFunction<BlockPos, BlockState, ? extends BlockEntity> factory;

    public BlockEntityType(String id) { this(id, null); }

    public BlockEntityType(String id, BiFunction<BlockPos, BlockState, ? extends BlockEntity> factory) {
        this.id = new ResourceLocation(id);
        this.factory = factory;
        BY_ID.put(this.id.toString(), this);
    }

    /**
     * With no factory this gives a plain BlockEntity. In the game, every type builds its own
     * subclass, and a chest gives a ChestBlockEntity.
     */
    public BlockEntity create(BlockPos pos, BlockState state) { return factory == null ? new BlockEntity(this, pos, state) : factory.apply(pos, state); }

    public static ResourceLocation m_58954_(BlockEntityType<?> type) { return type == null ? null : type.id; }
}
