// Stand-in of Minecraft 1.20.1's Raid for this project's build: a raid around its centre, running until stopped.
package net.minecraft.world.entity.raid;

import net.minecraft.core.BlockPos;

public class Raid {
    private final BlockPos center;
    private boolean stopped;

    public Raid(BlockPos center) { this.center = center; }

    public BlockPos getCenter() { return center; }
    public boolean isStopped() { return stopped; }
    public void stop() { stopped = true; }
}
