package com.example.returnbydeath.compat.impl;

import java.lang.reflect.Method;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/** Doomed: the player's body state (DoomedData serializeNBT / deserializeNBT); cured by DoomedData.reset. */
public class DoomedSnapshot extends ModSnapshot {
    private static final DoomedSnapshot INSTANCE = new DoomedSnapshot();
    private static Method reset;

    public DoomedSnapshot() { super("Doomed", "doomedmatu"); }

    @Override void resolve() throws Exception {
        String cap = "net.mattlives.doomedmatu.capability.";
        get = method(cap + "DoomedDataUtil", "get", ServerPlayer.class);
        orElse = get.getReturnType().getMethod("orElse", Object.class);
        write = method(cap + "DoomedData", "serializeNBT");
        read = method(cap + "DoomedData", "deserializeNBT", CompoundTag.class);
        reset = method(cap + "DoomedData", "reset");
    }

    /** False when Doomed is absent, its API differs or the player has no Doomed data. */
    public static boolean clearDoomedCondition(ServerPlayer player) {
        Object data = INSTANCE.isApplicable(player) ? INSTANCE.holder(player) : null;
        if (data != null) call(reset, data);
        return data != null;
    }
}
