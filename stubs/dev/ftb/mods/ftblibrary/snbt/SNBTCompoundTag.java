// Stand-in of FTB Library's SNBTCompoundTag: a compound tag.
package dev.ftb.mods.ftblibrary.snbt;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public class SNBTCompoundTag extends CompoundTag {
    public static SNBTCompoundTag of(Tag tag) {
        SNBTCompoundTag t = new SNBTCompoundTag();
        if (tag instanceof CompoundTag c) for (String k : c.m_128431_()) t.m_128365_(k, c.m_128423_(k).m_6426_());
        return t;
    }
}
