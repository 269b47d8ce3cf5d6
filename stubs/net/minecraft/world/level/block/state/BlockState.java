// Stand-in of Minecraft 1.20.1's BlockState for this project's build: one of a block's property combinations.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState {
    private final Block block;
    final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) { this.block = block; this.values = values; }

    public Block m_60734_() { return block; }
    public boolean m_155947_() { return block.hasBlockEntity(); }
    public boolean m_60795_() { return block.isAir(); }
    public boolean m_61138_(Property<?> p) { return values.containsKey(p); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p.getName() + " as it does not exist in " + block);
        return (T) v;
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> p, V value) {
        // A value outside the property's list fails only through stateWith's "No state" exception.
        // The game reports it as a value that is not allowed.
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p.getName() + " as it does not exist in " + block);
        Map<Property<?>, Comparable<?>> want = new LinkedHashMap<>(values);
        want.put(p, value);
        return block.stateWith(want);
    }

    public void m_60690_(Level level, BlockPos pos, Block from, BlockPos fromPos, boolean moving) {
        block.m_6861_(this, level, pos, from, fromPos, moving);
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder(block.toString());
        if (!values.isEmpty()) {
            b.append('[');
            values.forEach((k, v) -> b.append(b.charAt(b.length() - 1) == '[' ? "" : ",").append(k.getName()).append('=').append(v));
            b.append(']');
        }
        return b.toString();
    }
}
