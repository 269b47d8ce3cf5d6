// Stand-in of Minecraft 1.20.1's ServerStatsCounter for this project's build: stats saved with the player, resent when dirty.
package net.minecraft.stats;

import net.minecraft.nbt.CompoundTag;

public class ServerStatsCounter extends StatsCounter {
    private boolean allDirty;

    public void m_12850_() { allDirty = true; }
    public boolean isAllDirty() { return allDirty; }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        all().forEach(t::m_128405_);
        return t;
    }

    public void load(CompoundTag t) { for (String k : t.m_128431_()) setValue(k, t.m_128451_(k)); }
}
