/*
 * Saves every Wither Storm entity in every level of the server, listed under each level's id. On
 * restore, each saved storm reloads into the entity with its UUID, or is spawned anew when none is
 * there, and any storm not in the save is discarded. Each capture gets a stamp greater than any
 * earlier one, and only the capture with the latest stamp is restored. Entities are matched by
 * class name, so no reflection is needed and resolve is empty.
 */
package com.example.returnbydeath.compat.impl;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** Wither Storm: the storm entities (left to it by FullRollbackManager); only the newest checkpoint's are put back. */
public class WitherStormSnapshot extends ModSnapshot {
    private static final String STORM = "nonamecrackers2.witherstormmod.common.entity.WitherStormEntity";
    /**
     * The last stamp handed out; static, so it is shared by every instance.
     */
    private static long newest;

    public WitherStormSnapshot() { super("WitherStorm", "witherstormmod"); }

    @Override void resolve() {}

    public static boolean isStormEntity(Entity e) {
        // Walks the superclass chain, so subclasses of the storm class match too, without loading
        // the mod's class.
        for (Class<?> c = e.getClass(); c != null; c = c.getSuperclass()) if (c.getName().equals(STORM)) return true;
        return false;
    }

    @Override public CompoundTag capture(ServerPlayer player) {
        CompoundTag out = new CompoundTag();
        for (ServerLevel level : player.f_8924_.m_129785_()) {
            ListTag storms = new ListTag();
            for (Entity e : level.m_8583_()) {
                CompoundTag t = new CompoundTag();
                // Only storms for which the call returns true are added to the list.
                if (isStormEntity(e) && e.m_20223_(t)) storms.add(t);
            }
            out.m_128365_(level.m_46472_().m_135782_().toString(), storms);
        }
        // The stamp is the larger of one past the previous stamp and the clock in milliseconds, so
        // it still rises within one millisecond. For example, newest 1000 with the clock at 1000
        // gives 1001.
        out.m_128356_("@", newest = Math.max(newest + 1, System.currentTimeMillis()));
        return out;
    }

    @Override public void restore(ServerPlayer player, CompoundTag data) {
        // A capture stamped before the latest one is ignored, leaving the storms as they are.
        if (data.m_128454_("@") < newest) return;
        for (ServerLevel level : player.f_8924_.m_129785_()) {
            ListTag storms = data.m_128437_(level.m_46472_().m_135782_().toString(), 10);
            Set<UUID> kept = new HashSet<>();
            for (int i = 0; i < storms.size(); i++) {
                CompoundTag t = storms.m_128728_(i);
                Entity e = level.m_8791_(t.m_128342_("UUID"));
                // The UUID is kept whether the entity was found, spawned or failed to load, so the
                // sweep below does not discard it.
                kept.add(t.m_128342_("UUID"));
                if (e != null) e.m_20258_(t);
                else if ((e = EntityType.m_20645_(t, level, x -> x)) != null) level.m_7967_(e);
            }
            for (Entity e : level.m_8583_()) if (isStormEntity(e) && !kept.contains(e.m_20148_())) e.m_142687_(Entity.RemovalReason.DISCARDED);
        }
    }
}
