// Stand-in of Minecraft 1.20.1's Fluid for this project's build.
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelReader;

public class Fluid {
    public static final Fluid EMPTY = new Fluid(0), WATER = new Fluid(5);
    private final int tickDelay;

    public Fluid(int tickDelay) { this.tickDelay = tickDelay; }

    public int m_6718_(LevelReader level) { return tickDelay; }
}
