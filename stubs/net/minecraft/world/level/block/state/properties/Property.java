// Stand-in of Minecraft 1.20.1's block state Property for this project's build.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    public Property(String name, List<T> values) { this.name = name; this.values = values; }

    public String getName() { return name; }
    public List<T> getPossibleValues() { return values; }
    public T parse(String s) {
        for (T v : values) if (v.toString().equalsIgnoreCase(s)) return v;
        return null;
    }
}
