// Stand-in of Minecraft 1.20.1's player Inventory for this project's build: 36 slots, saved as a list of slot tags.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    /**
     * Main slots only in this stub; Minecraft also keeps armour and offhand slots.
     */
    public final ItemStack[] items = new ItemStack[36];

    public Inventory() { clearContent(); }

    public void clearContent() { Arrays.fill(items, ItemStack.EMPTY); }

    /**
     * Puts the whole stack in the first empty slot, unlike Minecraft, which merges into matching
     * stacks first.
     */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < items.length; i++) if (items[i].isEmpty()) { items[i] = stack; return true; }
        return false;
    }

    public ListTag save(ListTag list) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].isEmpty()) continue;
            CompoundTag t = items[i].save(new CompoundTag());
            t.m_128405_("Slot", i);
            list.add(t);
        }
        return list;
    }

    public void load(ListTag list) {
        clearContent();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            int slot = t.m_128451_("Slot");
            if (slot >= 0 && slot < items.length) items[slot] = ItemStack.of(t);
        }
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (ItemStack s : items) if (!s.isEmpty()) b.append(b.length() > 1 ? ", " : "").append(s);
        return b.append(']').toString();
    }
}
