// Stand-in of Minecraft 1.20.1's ServerChunkCache for this project's build: loads, unloads and stores chunks (with their entities) under region/.
package net.minecraft.server.level;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkEvent;

public class ServerChunkCache {
    public final ChunkMap f_8325_;
    private final ServerLevel level;
    private final File regionFolder;
    private final Map<Long, LevelChunk> loaded = new LinkedHashMap<>();
    private final ThreadedLevelLightEngine light = new ThreadedLevelLightEngine();

    ServerChunkCache(ServerLevel level, File folder) {
        this.level = level;
        this.f_8325_ = new ChunkMap(level);
        this.regionFolder = new File(folder, "region");
    }

    public LevelChunk m_7131_(int x, int z) { return loaded.get(ChunkPos.m_45589_(x, z)); }
    public ThreadedLevelLightEngine m_7827_() { return light; }
    public int m_8482_() { return loaded.size(); }
    public Iterable<LevelChunk> chunks() { return loaded.values(); }

    public LevelChunk getChunk(int x, int z, boolean load) {
        LevelChunk c = m_7131_(x, z);
        if (c != null || !load) return c;
        // A chunk with no file comes back empty, since this stub generates no terrain.
        c = new LevelChunk(level, new ChunkPos(x, z));
        loaded.put(ChunkPos.m_45589_(x, z), c);
        File f = file(x, z);
        if (f.exists()) {
            try {
                CompoundTag t = NbtIo.m_128937_(f);
                c.load(t);
                ListTag es = t.m_128437_("entities", 10);
                for (int i = 0; i < es.size(); i++) {
                    Entity e = EntityType.m_20645_(es.m_128728_(i), level, entity -> entity);
                    if (e != null) e.m_20199_().forEach(level::m_7967_);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(c));
        return c;
    }

    /**
     * This stub uses one file per chunk, with entities included; the game packs 32 by 32 chunks
     * into .mca region files and keeps entities under entities/.
     */
    private File file(int x, int z) { return new File(regionFolder, "c." + x + "." + z + ".dat"); }

    /** Writes the chunk, with the entities standing in it, to its file. */
    public void save(LevelChunk c, boolean removeEntities) {
        CompoundTag t = c.save();
        ListTag es = new ListTag();
        for (Entity e : level.m_8583_()) {
            if (e instanceof Player || !new ChunkPos(e.m_20183_()).equals(c.m_7697_())) continue;
            CompoundTag et = new CompoundTag();
            if (e.m_20223_(et)) es.add(et);
            if (removeEntities) level.removeEntity(e);
        }
        t.m_128365_("entities", es);
        regionFolder.mkdirs();
        try {
            NbtIo.m_128944_(t, file(c.m_7697_().x, c.m_7697_().z));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        c.unsaved = false;
    }

    public boolean unload(int x, int z) {
        LevelChunk c = m_7131_(x, z);
        if (c == null) return false;
        save(c, true);
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Unload(c));
        loaded.remove(ChunkPos.m_45589_(x, z));
        return true;
    }

    public void saveAll() { for (LevelChunk c : loaded.values()) save(c, false); }
}
