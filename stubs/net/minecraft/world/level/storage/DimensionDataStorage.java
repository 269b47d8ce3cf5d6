// Stand-in of Minecraft 1.20.1's DimensionDataStorage for this project's build: SavedData cached and saved as data/<id>.dat.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final File dataFolder;

    public DimensionDataStorage(File dataFolder) { this.dataFolder = dataFolder; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(Function<CompoundTag, T> loader, String id) {
        SavedData d = cache.get(id);
        if (d == null) {
            File f = new File(dataFolder, id + ".dat");
            if (!f.exists()) return null;
            try {
                // Reads the stored data tag as it is, with no DataVersion upgrade like the one the
                // game applies first.
                d = loader.apply(NbtIo.m_128937_(f).m_128469_("data"));
            } catch (IOException e) {
                return null;
            }
            cache.put(id, d);
        }
        return (T) d;
    }

    public <T extends SavedData> T computeIfAbsent(Function<CompoundTag, T> loader, Supplier<T> factory, String id) {
        T d = get(loader, id);
        if (d == null) { d = factory.get(); set(id, d); }
        return d;
    }

    public void set(String id, SavedData data) { cache.put(id, data); }

    public void m_78151_() { cache.forEach((id, d) -> d.save(new File(dataFolder, id + ".dat"))); }
}
