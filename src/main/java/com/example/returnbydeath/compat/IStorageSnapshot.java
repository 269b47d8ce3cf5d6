package com.example.returnbydeath.compat;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/** A companion mod's state, captured with each checkpoint and put back on rewind. */
public interface IStorageSnapshot {
    /** The provider's name: its key in the snapshot and its config setting. */
    String name();

    /** Whether this provider has anything to do for the player (usually: its mod is loaded). */
    boolean isApplicable(ServerPlayer player);

    /** The state to keep; null or empty when there is nothing. */
    CompoundTag capture(ServerPlayer player);

    /** Puts back what capture returned. */
    void restore(ServerPlayer player, CompoundTag data);
}
