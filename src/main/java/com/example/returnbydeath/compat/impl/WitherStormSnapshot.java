package com.example.returnbydeath.compat.impl;

import com.example.returnbydeath.compat.IStorageSnapshot;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

public class WitherStormSnapshot implements IStorageSnapshot {
    @Override public String name() { return "WitherStorm"; }
    @Override public boolean isApplicable(ServerPlayer player) { return false; }
    @Override public CompoundTag capture(ServerPlayer player) { return null; }
    @Override public void restore(ServerPlayer player, CompoundTag data) {}

    public static boolean isStormEntity(net.minecraft.world.entity.Entity e) { return false; }
}
