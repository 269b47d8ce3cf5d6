package com.example.returnbydeath.witch;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class WitchEvent {
    private WitchEvent() {}

    public static void scene(ServerPlayer player) {}

    public static void begin(ServerPlayer player, boolean forced) {}

    public static String status(ServerPlayer player) { return ""; }

    public static int clearAll(ServerLevel level) { return 0; }
}
