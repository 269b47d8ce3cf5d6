// Stand-in of Minecraft 1.20.1's Raids for this project's build: the level's running raids (none start here).
package net.minecraft.world.entity.raid;

import java.util.HashMap;
import java.util.Map;

public class Raids {
    private final Map<Integer, Object> raidMap = new HashMap<>();
}
