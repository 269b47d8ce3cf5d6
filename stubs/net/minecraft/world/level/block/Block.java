// Stand-in of Minecraft 1.20.1's Block for this project's build: a block with its table of states and global state ids.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block extends BlockBehaviour {
    private static final List<BlockState> STATE_IDS = new ArrayList<>();
    public static final Map<ResourceLocation, Block> REGISTRY = new LinkedHashMap<>();

    private final ResourceLocation id;
    private final List<BlockState> states = new ArrayList<>();
    private final BiFunction<BlockPos, BlockState, BlockEntity> blockEntity;

    public Block(String id, Property<?>... properties) { this(id, null, properties); }

    public Block(String id, BiFunction<BlockPos, BlockState, BlockEntity> blockEntity, Property<?>... properties) {
        this.id = new ResourceLocation(id);
        this.blockEntity = blockEntity;
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> p : properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> c : combos)
                for (Comparable<?> v : p.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(c);
                    m.put(p, v);
                    next.add(m);
                }
            combos = next;
        }
        for (Map<Property<?>, Comparable<?>> c : combos) states.add(new BlockState(this, c));
        STATE_IDS.addAll(states);
        REGISTRY.put(this.id, this);
    }

    /**
     * The default state is always the first property combination here, so a bed defaults to
     * part=head and a door to half=upper. The game sets each block's default itself, and gives
     * foot and lower.
     */
    public BlockState m_49966_() { return states.get(0); }
    public List<BlockState> getStates() { return states; }
    public ResourceLocation getId() { return id; }
    public boolean isAir() { return this == Blocks.f_50016_; }
    public boolean hasBlockEntity() { return blockEntity != null; }
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return blockEntity == null ? null : blockEntity.apply(pos, state); }

    public BlockState stateWith(Map<?, ?> values) {
        for (BlockState s : states) if (s.toString().equals(new BlockState(this, castMap(values)).toString())) return s;
        throw new IllegalArgumentException("No state " + values + " in " + this);
    }

    @SuppressWarnings("unchecked")
    private static Map<Property<?>, Comparable<?>> castMap(Map<?, ?> m) { return (Map<Property<?>, Comparable<?>>) m; }

    public static int m_49956_(BlockState state) { int i = state == null ? -1 : STATE_IDS.indexOf(state); return Math.max(i, 0); }
    public static BlockState m_49803_(int id) { BlockState air = Blocks.f_50016_.m_49966_(); return id >= 0 && id < STATE_IDS.size() ? STATE_IDS.get(id) : air; }

    @Override public String toString() { return "Block{" + id + "}"; }
}
