// Stand-in of Minecraft 1.20.1's ChunkMap for this project's build: which players see a chunk.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.ChunkPos;

public class ChunkMap {
    /**
     * This is a fixed value here; the game takes the view distance from its server settings.
     */
    public static final int VIEW_DISTANCE = 10;
    private final ServerLevel level;

    ChunkMap(ServerLevel level) { this.level = level; }

    public List<ServerPlayer> m_183262_(ChunkPos pos, boolean boundaryOnly) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : level.players()) {
            ChunkPos at = new ChunkPos(p.m_20183_());
            int d = Math.max(Math.abs(at.x - pos.x), Math.abs(at.z - pos.z));
            if (boundaryOnly ? d == VIEW_DISTANCE : d <= VIEW_DISTANCE) out.add(p);
        }
        return out;
    }
}
