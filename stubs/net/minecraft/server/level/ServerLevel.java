// Stand-in of Minecraft 1.20.1's ServerLevel for this project's build: one dimension of the stand-in server.
package net.minecraft.server.level;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.raid.Raids;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage;
    private final Raids raids = new Raids();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, File folder) {
        super(dimension, server);
        chunkSource = new ServerChunkCache(this, folder);
        dataStorage = new DimensionDataStorage(new File(folder, "data"));
    }

    @Override protected LevelChunk chunkAt(int cx, int cz, boolean load) { return chunkSource.getChunk(cx, cz, load); }

    public ServerChunkCache m_7726_() { return chunkSource; }
    public Iterable<Entity> m_8583_() { return new ArrayList<>(entities.values()); }
    public Entity m_8791_(UUID id) { return entities.get(id); }
    public DimensionDataStorage m_8895_() { return dataStorage; }
    public Raids m_8905_() { return raids; }
    public void setGameTime(long t) { gameTime = t; }

    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    private DimensionDataStorage maps() { return server.m_129783_().m_8895_(); }

    public MapItemSavedData m_7489_(String id) { return maps().get(MapItemSavedData::load, id); }
    public void m_142325_(String id, MapItemSavedData data) { maps().set(id, data); }

    public int m_7354_() {
        IdCounts c = maps().computeIfAbsent(IdCounts::load, IdCounts::new, "idcounts");
        c.setDirty();
        return c.map++;
    }

    public void tick() {
        gameTime++;
        // Only mobs get aiStep here and other entities get no tick, unlike the game, which ticks
        // every entity and also weather, chunks and more.
        for (Entity e : m_8583_()) if (e instanceof Mob m && !e.isRemoved()) m.aiStep();
        for (LevelChunk c : chunkSource.chunks()) c.tickBlockEntities();
        raids.tick();
    }

    /** blockEvent: queued for the end of the tick in the game; the stand-in plays none. */
    @Override public void m_7696_(BlockPos pos, Block block, int type, int data) {}

    public void save() {
        chunkSource.saveAll();
        dataStorage.m_78151_();
    }

    private static class IdCounts extends SavedData {
        int map;

        static IdCounts load(CompoundTag t) { IdCounts c = new IdCounts(); c.map = t.m_128451_("map") + 1; return c; }
        @Override public CompoundTag save(CompoundTag t) { t.m_128405_("map", map - 1); return t; }
    }
}
