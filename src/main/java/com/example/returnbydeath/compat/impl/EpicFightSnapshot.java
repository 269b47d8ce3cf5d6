/*
 * Captures the stamina of the player's Epic Fight player patch as a float and sets it back on
 * restore. The patch class, found in resolve, is passed to getEntityPatch to ask for that kind of
 * patch.
 */
package com.example.returnbydeath.compat.impl;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/** Epic Fight: the player's stamina (the PlayerPatch of EpicFightCapabilities.getEntityPatch). */
public class EpicFightSnapshot extends ModSnapshot {
    /**
     * Static and shared by every instance; holder passes it as the second argument of get.
     */
    private static Class<?> patch;

    public EpicFightSnapshot() { super("EpicFight", "epicfight"); }

    @Override void resolve() throws Exception {
        patch = Class.forName("yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch");
        get = method("yesman.epicfight.world.capabilities.EpicFightCapabilities", "getEntityPatch", ServerPlayer.class, Class.class);
        write = patch.getMethod("getStamina");
        read = patch.getMethod("setStamina", float.class);
    }

    /**
     * Overrides the default holder because get also takes the class. No orElse is applied, so the
     * result is used directly.
     */
    @Override Object holder(ServerPlayer player) { return call(get, null, player, patch); }

    @Override public CompoundTag capture(ServerPlayer player) {
        CompoundTag out = new CompoundTag();
        out.putFloat("stamina", (Float) call(write, holder(player)));
        return out;
    }

    @Override public void restore(ServerPlayer player, CompoundTag data) {
        call(read, holder(player), data.getFloat("stamina"));
    }
}
