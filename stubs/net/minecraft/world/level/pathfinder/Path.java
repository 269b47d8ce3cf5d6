// Stand-in of Minecraft 1.20.1's Path for this project's build: a straight run of nodes towards a target.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;

public class Path {
    private final BlockPos target;
    private final int nodes;
    private int next;

    public Path(BlockPos target, int nodes) { this.target = target; this.nodes = nodes; }

    public boolean m_77392_() { return next >= nodes; }
    public BlockPos m_77406_() { return target; }
    public void advance() { next++; }
}
