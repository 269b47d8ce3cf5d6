package com.example.returnbydeath.compat.impl;

/** VoxelDamage: its "voxeldamage:" keys in the player's persistent data. */
public class VoxelDamageSnapshot extends KeysSnapshot {
    public VoxelDamageSnapshot() { super("VoxelDamage", "voxeldamage"); }
}
