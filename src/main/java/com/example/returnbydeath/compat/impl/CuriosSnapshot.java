/*
 * Uses the default capture and restore for the player's curios handler: getCuriosInventory's
 * result is unwrapped with orElse, saved with writeTag and loaded with readTag.
 */
package com.example.returnbydeath.compat.impl;

import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;

/** Curios: the player's whole curios inventory (ICuriosItemHandler writeTag / readTag). */
public class CuriosSnapshot extends ModSnapshot {
    public CuriosSnapshot() { super("Curios", "curios"); }

    @Override void resolve() throws Exception {
        get = method("top.theillusivec4.curios.api.CuriosApi", "getCuriosInventory", ServerPlayer.class);
        // orElse is looked up on whatever type getCuriosInventory returns, so holder can unwrap it
        // to the handler or to null.
        orElse = get.getReturnType().getMethod("orElse", Object.class);
        String handler = "top.theillusivec4.curios.api.type.capability.ICuriosItemHandler";
        write = method(handler, "writeTag");
        read = method(handler, "readTag", Tag.class);
    }
}
