// Stand-in of Minecraft 1.20.1's Sensing for this project's build: line of sight within 16 blocks (no blocks block it here).
package net.minecraft.world.entity.ai.sensing;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class Sensing {
    private final Mob mob;

    public Sensing(Mob mob) { this.mob = mob; }

    public boolean m_148306_(Entity e) { return e.level() == mob.level() && mob.m_20280_(e) <= 256; }
}
