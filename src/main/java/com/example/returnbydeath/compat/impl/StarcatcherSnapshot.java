package com.example.returnbydeath.compat.impl;

/** Starcatcher: its "starcatcher:" keys (fish caught, guide entries) in the player's persistent data. */
public class StarcatcherSnapshot extends KeysSnapshot {
    public StarcatcherSnapshot() { super("Starcatcher", "starcatcher"); }
}
