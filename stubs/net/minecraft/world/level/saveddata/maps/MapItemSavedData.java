// Stand-in of Minecraft 1.20.1's MapItemSavedData for this project's build: a map's 128 x 128 colours.
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class MapItemSavedData extends SavedData {
    public byte[] f_77891_ = new byte[16384];
    private final double x, z;
    private final String dimension;

    private MapItemSavedData(double x, double z, String dimension) { this.x = x; this.z = z; this.dimension = dimension; }

    /**
     * Scale, tracking and unlimited are dropped and the centre is kept as given. The game snaps
     * the centre to the scale's grid.
     */
    public static MapItemSavedData m_164780_(double x, double z, byte scale, boolean tracking, boolean unlimited, ResourceKey<Level> dim) {
        return new MapItemSavedData(x, z, dim.m_135782_().toString());
    }

    public static MapItemSavedData load(CompoundTag tag) {
        MapItemSavedData d = new MapItemSavedData(tag.m_128451_("xCenter"), tag.m_128451_("zCenter"), tag.m_128461_("dimension"));
        byte[] c = tag.m_128463_("colors");
        if (c.length == 16384) d.f_77891_ = c;
        return d;
    }

    @Override public CompoundTag save(CompoundTag tag) {
        tag.m_128405_("xCenter", (int) x);
        tag.m_128405_("zCenter", (int) z);
        tag.m_128359_("dimension", dimension);
        tag.m_128382_("colors", f_77891_.clone());
        return tag;
    }
}
