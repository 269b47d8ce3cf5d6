/*
 * After a rewind, goes through each level's restored block and block-entity positions when Create
 * is loaded. For each block entity whose class chain contains Create's KineticBlockEntity, it
 * calls two of that class's methods through reflection, which drops the stored network state and
 * reattaches it. The Method handles are looked up once and cached in static fields shared across
 * calls.
 */
package com.example.returnbydeath.compat;

import com.example.returnbydeath.ReturnByDeath;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.lang.reflect.Method;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.fml.ModList;

/** Create: restored kinetic block entities forget their saved network and join their neighbours' again. */
public final class CreateKinetics {
    private static Method clear, attach;

    private CreateKinetics() {}

    /** Both maps: dimension to restored positions. Returns how many kinetic block entities were rebuilt. */
    public static int rebuild(MinecraftServer server, Map<?, ?> blocks, Map<?, ?> blockEntities) {
        int n = 0;
        // Returns 0 without reading the maps when there is no server or Create is not loaded.
        if (server == null || !ModList.get().isLoaded("create")) return 0;
        for (ServerLevel level : server.m_129785_()) {
            // A set merges the keys of both maps, so a position found in both is handled once.
            LongOpenHashSet at = new LongOpenHashSet();
            for (Map<?, ?> m : new Map<?, ?>[]{blocks, blockEntities})
                if (m.get(level.m_46472_()) instanceof Long2ObjectMap<?> l) at.addAll(l.keySet());
            for (long key : at) {
                BlockPos pos = BlockPos.m_122022_(key);
                // When the chunk lookup yields null, the block-entity lookup is skipped and be
                // stays null.
                Object be = level.m_7726_().m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4) == null ? null : level.m_7702_(pos);
                // The loop climbs the superclass chain to find Create's base class by its name. A
                // class name occurs once in a chain, so each block entity is rebuilt and counted
                // at most once.
                for (Class<?> c = be == null ? null : be.getClass(); c != null; c = c.getSuperclass()) {
                    if (!c.getName().equals("com.simibubi.create.content.kinetics.base.KineticBlockEntity")) continue;
                    try {
                        // The handles come from the first matching class and are reused for every
                        // later block entity.
                        if (attach == null) {
                            clear = c.getMethod("clearKineticInformation");
                            attach = c.getMethod("attachKinetics");
                        }
                        clear.invoke(be);
                        attach.invoke(be);
                        n++;
                    } catch (ReflectiveOperationException e) {
                        // A reflection failure is logged and the position is not counted; the
                        // other positions still run.
                        ReturnByDeath.LOGGER.warn("[RBD][Create] Kinetics at {} not rebuilt: {}", pos, e.toString());
                    }
                }
            }
        }
        return n;
    }
}
