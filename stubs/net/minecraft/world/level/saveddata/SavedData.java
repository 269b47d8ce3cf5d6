// Stand-in of Minecraft 1.20.1's SavedData for this project's build.
package net.minecraft.world.level.saveddata;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag save(CompoundTag tag);

    public void m_77762_() { dirty = true; }
    public void setDirty() { m_77762_(); }
    public boolean isDirty() { return dirty; }

    public void save(File file) {
        if (!dirty) return;
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", save(new CompoundTag()));
        root.m_128405_("DataVersion", 3465);
        // Rethrows write failures and stays dirty, unlike Minecraft, which logs them and clears
        // dirty.
        try {
            file.getParentFile().mkdirs();
            NbtIo.m_128944_(root, file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        dirty = false;
    }
}
