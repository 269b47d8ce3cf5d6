package com.example.returnbydeath.compat.impl;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/** Better Blood Overlay: wounds are not put back; every wound the player carries is cleared on rewind. */
public class BetterBloodOverlaySnapshot extends ModSnapshot {
    public BetterBloodOverlaySnapshot() { super("BetterBloodOverlay", "betterbloodoverlay"); }

    @Override void resolve() throws Exception {
        read = method("tailorworks.betterbloodoverlay_1_20_1.BloodHitHandler", "clearEntity", ServerPlayer.class);
    }

    @Override public CompoundTag capture(ServerPlayer player) {
        CompoundTag out = new CompoundTag();
        out.putBoolean("clear", true);
        return out;
    }

    @Override public void restore(ServerPlayer player, CompoundTag data) { call(read, null, player); }
}
