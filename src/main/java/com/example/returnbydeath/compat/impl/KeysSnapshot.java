/*
 * Copies each entry of the player's persistent data whose key starts with the mod id and a colon.
 * On restore, all such entries are removed before the saved ones are written back. Nothing is
 * looked up by reflection, so resolve is empty.
 */
package com.example.returnbydeath.compat.impl;

import java.util.ArrayList;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/** A mod keeping its player state under "modid:" keys of the player's persistent data: those keys, none more. */
abstract class KeysSnapshot extends ModSnapshot {
    private final String prefix;

    KeysSnapshot(String name, String modId) {
        super(name, modId);
        prefix = modId + ":";
    }

    @Override void resolve() {}

    @Override public CompoundTag capture(ServerPlayer player) {
        CompoundTag out = new CompoundTag(), data = player.getPersistentData();
        // The bare prefix is stored as a marker so the tag is never empty, even when there are no
        // keys. It is not written back, since restore skips keys no longer than the prefix.
        out.putBoolean(prefix, true);
        for (String k : data.m_128431_()) if (k.startsWith(prefix)) out.m_128365_(k, data.m_128423_(k).m_6426_());
        return out;
    }

    @Override public void restore(ServerPlayer player, CompoundTag saved) {
        CompoundTag data = player.getPersistentData();
        // The keys are copied first, because entries are removed while looping.
        for (String k : new ArrayList<>(data.m_128431_())) if (k.startsWith(prefix)) data.m_128473_(k);
        // For example, with prefix "starcatcher:" the 12-character marker itself is skipped, while
        // "starcatcher:fish" is written back.
        for (String k : saved.m_128431_()) if (k.length() > prefix.length()) data.m_128365_(k, saved.m_128423_(k).m_6426_());
    }
}
