// Stand-in of Curios 5 (Forge 1.20.1)'s ICuriosItemHandler: a curios inventory, one stack per slot identifier.
package top.theillusivec4.curios.api.type.capability;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public class ICuriosItemHandler {
    private CompoundTag slots = new CompoundTag();

    public void setEquippedCurio(String identifier, int index, ItemStack stack) { slots.m_128365_(identifier, stack.save(new CompoundTag())); }
    public Tag writeTag() { return slots.m_6426_(); }
    public void readTag(Tag tag) { slots = (CompoundTag) tag.m_6426_(); }
}
