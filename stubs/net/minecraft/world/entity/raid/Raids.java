// Stand-in of Minecraft 1.20.1's Raids for this project's build: the level's running raids by id; a stopped raid is dropped at the next tick.
package net.minecraft.world.entity.raid;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;

public class Raids {
    private final Map<Integer, Raid> raidMap = new LinkedHashMap<>();
    private int nextId;

    /** The console's raid: one started around center. */
    public Raid start(BlockPos center) {
        Raid raid = new Raid(center);
        raidMap.put(nextId++, raid);
        return raid;
    }

    public Collection<Raid> all() { return raidMap.values(); }
    public void tick() { raidMap.values().removeIf(Raid::isStopped); }
}
