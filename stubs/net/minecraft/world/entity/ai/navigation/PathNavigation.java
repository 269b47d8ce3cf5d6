// Stand-in of Minecraft 1.20.1's PathNavigation for this project's build: a mob's current path, walked one node a tick.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.pathfinder.Path;

public class PathNavigation {
    private final Mob mob;
    private Path path;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public Path m_26570_() { return path; }

    public boolean m_5624_(Entity target, double speed) {
        path = new Path(target.m_20183_(), (int) Math.ceil(Math.sqrt(mob.m_20280_(target))));
        return true;
    }

    public void m_26573_() { path = null; }

    public void tick() { if (path != null && !path.m_77392_()) path.advance(); }
}
