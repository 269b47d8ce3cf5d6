/*
 * Saves the backpack stack the Backpacked mod reports for the player. On restore, a stack rebuilt
 * from that save goes back through its setter; both are static methods found by reflection in
 * resolve.
 */
package com.example.returnbydeath.compat.impl;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** Backpacked: the backpack the player wears, with its contents (Backpacked.get/setBackpackStack). */
public class BackpackedSnapshot extends ModSnapshot {
    public BackpackedSnapshot() { super("Backpacked", "backpacked"); }

    @Override void resolve() throws Exception {
        get = method("com.mrcrayfish.backpacked.Backpacked", "getBackpackStack", ServerPlayer.class);
        read = method("com.mrcrayfish.backpacked.Backpacked", "setBackpackStack", ServerPlayer.class, ItemStack.class);
    }

    @Override public CompoundTag capture(ServerPlayer player) {
        CompoundTag out = new CompoundTag();
        // holder calls the static getter with the player, and no orElse is set, so the result is
        // the stack itself.
        out.m_128365_("stack", ((ItemStack) holder(player)).save(new CompoundTag()));
        return out;
    }

    @Override public void restore(ServerPlayer player, CompoundTag data) {
        // The setter is static, so null is the target.
        call(read, null, player, ItemStack.of(data.m_128469_("stack")));
    }
}
