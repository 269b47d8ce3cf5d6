// Stand-in of Minecraft 1.20.1's StatsCounter for this project's build: a player's statistic values.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

public class StatsCounter {
    private final Map<String, Integer> stats = new HashMap<>();

    public int getValue(String stat) { return stats.getOrDefault(stat, 0); }
    public void setValue(String stat, int value) { stats.put(stat, value); }
    public void increment(String stat, int by) { stats.merge(stat, by, Integer::sum); }
    protected Map<String, Integer> all() { return stats; }
}
