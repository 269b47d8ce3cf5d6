// Stand-in of Minecraft 1.20.1's ItemStack for this project's build: an item id and a count.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack("minecraft:air", 0);
    private final String item;
    private int count;

    public ItemStack(String item, int count) { this.item = item.contains(":") ? item : "minecraft:" + item; this.count = count; }

    public String getItem() { return item; }
    public int getCount() { return count; }
    public boolean isEmpty() { return count <= 0 || item.equals("minecraft:air"); }

    /**
     * Count is written as an int here, unlike Minecraft 1.20.1, which writes a byte.
     */
    public CompoundTag save(CompoundTag t) { t.m_128359_("id", item); t.m_128405_("Count", count); return t; }
    public static ItemStack of(CompoundTag t) { return new ItemStack(t.m_128461_("id"), t.m_128451_("Count")); }

    @Override public String toString() { return count + " " + item; }
}
