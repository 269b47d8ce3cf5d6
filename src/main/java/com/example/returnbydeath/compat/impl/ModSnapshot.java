/*
 * Base of the reflective companion-mod snapshots. isApplicable checks the mod is loaded and, the
 * first time, has the subclass resolve its methods into get, orElse, write, read and convert. The
 * default holder calls the static get with the player and unwraps the result with orElse when set.
 * capture stores write's result under "data", and restore hands that tag to read, through convert
 * when read cannot take it. method and call are the reflection helpers the subclasses share.
 */
package com.example.returnbydeath.compat.impl;

import com.example.returnbydeath.ReturnByDeath;
import com.example.returnbydeath.compat.IStorageSnapshot;

import java.lang.reflect.Method;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

/** As Player2NpcSnapshot. By default the mod's object for the player (get, orElse) is saved by write, loaded by read. */
abstract class ModSnapshot implements IStorageSnapshot {
    private final String name, modId;
    /**
     * Null until resolve is first tried, then true or false for good; a failed resolve disables
     * the integration with no retry.
     */
    private Boolean ready;
    Method get, orElse, write, read, convert;

    ModSnapshot(String name, String modId) { this.name = name; this.modId = modId; }

    @Override public String name() { return name; }

    @Override public synchronized boolean isApplicable(ServerPlayer player) {
        if (!ModList.get().isLoaded(modId)) return false;
        // The method is synchronized, so resolve runs at most once per instance even with
        // concurrent callers.
        if (ready == null) {
            try {
                resolve();
                ready = true;
            } catch (Throwable t) {
                ready = false;
                ReturnByDeath.LOGGER.warn("[RBD][{}] Could not resolve API, integration disabled: {}", name, t.toString());
            }
        }
        return ready;
    }

    abstract void resolve() throws Exception;

    Object holder(ServerPlayer player) {
        Object h = call(get, null, player);
        // orElse is given null, so an absent value yields null, which the default capture and
        // restore treat as nothing to do.
        return orElse == null || h == null ? h : call(orElse, h, (Object) null);
    }

    @Override public CompoundTag capture(ServerPlayer player) {
        Object h = holder(player);
        CompoundTag out = new CompoundTag();
        if (h != null) out.m_128365_("data", (Tag) call(write, h));
        return out;
    }

    @Override public void restore(ServerPlayer player, CompoundTag data) {
        Object h = holder(player);
        Tag tag = data.m_128423_("data");
        // convert is used only when it is set and read's first parameter does not accept the saved
        // tag.
        if (h != null) call(read, h, convert == null || read.getParameterTypes()[0].isInstance(tag) ? tag : call(convert, null, tag));
    }

    /**
     * Returns the first public method found with this name and arity whose parameter types match
     * the given ones in either direction of assignability. For example, ServerPlayer.class matches
     * a declared Player parameter. Throws NoSuchMethodException when none fits.
     */
    static Method method(String cls, String name, Class<?>... types) throws ReflectiveOperationException {
        search:
        for (Method m : Class.forName(cls).getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != types.length) continue;
            for (int i = 0; i < types.length; i++) {
                Class<?> p = m.getParameterTypes()[i];
                if (!p.isAssignableFrom(types[i]) && !types[i].isAssignableFrom(p)) continue search;
            }
            return m;
        }
        throw new NoSuchMethodException(cls + "." + name);
    }

    /**
     * Turns any reflective failure into an unchecked exception, unwrapping the exception the
     * invoked method itself threw when there is one.
     */
    static Object call(Method m, Object target, Object... args) {
        try {
            return m.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
        }
    }
}
