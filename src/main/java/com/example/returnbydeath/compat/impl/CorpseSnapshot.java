/*
 * Records the ids of the deaths the Corpse mod holds for the player. On restore, it removes each
 * death whose id is not in that record, so deaths added after capture go and those already there
 * stay. Ids are compared as strings.
 */
package com.example.returnbydeath.compat.impl;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Corpse: the player's deaths recorded since the checkpoint never happened and are removed (DeathManager). */
public class CorpseSnapshot extends ModSnapshot {
    private Method removeDeath, deathId;

    public CorpseSnapshot() { super("Corpse", "corpse"); }

    @Override void resolve() throws Exception {
        String death = "de.maxhenkel.corpse.corelib.death.";
        get = method(death + "DeathManager", "getDeaths", ServerPlayer.class);
        removeDeath = method(death + "DeathManager", "removeDeath", ServerLevel.class, Class.forName(death + "Death"));
        deathId = method(death + "Death", "getId");
    }

    @Override public CompoundTag capture(ServerPlayer player) {
        ListTag ids = new ListTag();
        // Each death's id is turned into a string and kept as a string tag, matching the
        // comparison done in restore.
        for (Object d : (List<?>) holder(player)) ids.add(StringTag.valueOf(call(deathId, d).toString()));
        CompoundTag out = new CompoundTag();
        out.m_128365_("deaths", ids);
        return out;
    }

    @Override public void restore(ServerPlayer player, CompoundTag data) {
        List<Tag> kept = data.m_128437_("deaths", 8);
        // The loop runs over its own copy, so removals do not change the list being walked. For
        // example, saved ids {a} against current {a, b} removes only b.
        for (Object d : new ArrayList<>((List<?>) holder(player)))
            if (!kept.contains(StringTag.valueOf(call(deathId, d).toString()))) call(removeDeath, null, player.m_284548_(), d);
    }
}
