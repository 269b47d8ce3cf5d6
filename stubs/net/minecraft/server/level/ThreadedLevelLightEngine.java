// Stand-in of Minecraft 1.20.1's ThreadedLevelLightEngine for this project's build: the queue of light rechecks.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;

public class ThreadedLevelLightEngine {
    public final List<BlockPos> checked = new ArrayList<>();

    public void m_7174_(BlockPos pos) { checked.add(pos.m_7949_()); }
}
