package com.example.returnbydeath.compat.impl;

import com.example.returnbydeath.compat.IStorageSnapshot;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

public class BackpackedSnapshot implements IStorageSnapshot {
    @Override public String name() { return "Backpacked"; }
    @Override public boolean isApplicable(ServerPlayer player) { return false; }
    @Override public CompoundTag capture(ServerPlayer player) { return null; }
    @Override public void restore(ServerPlayer player, CompoundTag data) {}
}
