package com.example.returnbydeath.compat.impl;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/** First Aid: the health of each body part (the player's damage model, serializeNBT / deserializeNBT). */
public class FirstAidSnapshot extends ModSnapshot {
    public FirstAidSnapshot() { super("FirstAid", "firstaid"); }

    @Override void resolve() throws Exception {
        get = method("ichttt.mods.firstaid.common.util.CommonUtils", "getDamageModel", ServerPlayer.class);
        write = method(get.getReturnType().getName(), "serializeNBT");
        read = method(get.getReturnType().getName(), "deserializeNBT", CompoundTag.class);
    }
}
