/*
 * Keeps, for each Twilight Forest landmark whose conquest is about to change, the level it is in
 * and whether it was conquered before its first change. On rewind, the landmarks that were
 * unconquered then and are conquered now are set back to unconquered. The Twilight Forest methods
 * are looked up by reflection only once, at the first change. The map is shared across threads
 * under the class lock, and reset empties it.
 */
package com.example.returnbydeath.compat;

import com.example.returnbydeath.ReturnByDeath;

import java.lang.reflect.Method;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.fml.ModList;

/** Twilight Forest: each landmark changed since the checkpoint (TFStructureStartMixin) with its level and prior conquest. */
public final class TwilightConquest {
    /**
     * Keyed by identity, each landmark maps to {level, conquered-before}; only its first change is
     * recorded, so the value is its state before that change.
     */
    private static final Map<Object, Object[]> before = new IdentityHashMap<>();
    private static Method isConquered, setConquered;
    /**
     * Set before the lookup, so a failed lookup is never retried; setConquered then stays null and
     * changing records nothing.
     */
    private static boolean resolved;

    private TwilightConquest() {}

    public static synchronized void reset() { before.clear(); }

    public static synchronized void changing(Object start, ServerLevel level) {
        try {
            if (!resolved) {
                resolved = true;
                Class<?> c = Class.forName("twilightforest.world.components.structures.start.TFStructureStart");
                isConquered = c.getMethod("isConquered");
                setConquered = c.getMethod("setConquered", boolean.class, ServerLevel.class);
            }
            // containsKey keeps the earliest state, so a landmark changed several times still
            // rewinds to what it was before its first change.
            if (setConquered != null && !before.containsKey(start)) before.put(start, new Object[]{level, isConquered.invoke(start)});
        } catch (ReflectiveOperationException e) {
            ReturnByDeath.LOGGER.warn("[RBD][Twilight] Landmark not followed: {}", e.toString());
        }
    }

    /** Returns how many landmarks became unconquered. */
    public static synchronized int rewind(MinecraftServer server) {
        int n = 0;
        if (!ModList.get().isLoaded("twilightforest")) return 0;
        // Entries stay in the map after rewinding. For example, {level, false} with isConquered
        // now true is set unconquered and counts 1, while {level, true} is left alone.
        for (Map.Entry<Object, Object[]> e : before.entrySet()) {
            try {
                if (e.getValue()[1].equals(false) && (Boolean) isConquered.invoke(e.getKey())) {
                    setConquered.invoke(e.getKey(), false, e.getValue()[0]);
                    n++;
                }
            } catch (ReflectiveOperationException ex) {
                ReturnByDeath.LOGGER.warn("[RBD][Twilight] Landmark not un-conquered: {}", ex.toString());
            }
        }
        return n;
    }
}
