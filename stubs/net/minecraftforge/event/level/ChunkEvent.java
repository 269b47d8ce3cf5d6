// Stand-in of Forge 47's ChunkEvent for this project's build.
package net.minecraftforge.event.level;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.eventbus.api.Event;

public class ChunkEvent extends Event {
    private final LevelChunk chunk;

    public ChunkEvent(LevelChunk chunk) { this.chunk = chunk; }

    public ChunkAccess getChunk() { return chunk; }
    public Level getLevel() { return chunk.getLevel(); }

    /**
     * Forge's Load also reports isNewChunk, which is absent here.
     */
    public static class Load extends ChunkEvent { public Load(LevelChunk c) { super(c); } }

    public static class Unload extends ChunkEvent { public Unload(LevelChunk c) { super(c); } }
}
