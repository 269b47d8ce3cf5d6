package com.example.returnbydeath.compat;

import net.minecraft.server.MinecraftServer;

public final class TwilightConquest {
    private TwilightConquest() {}

    public static void reset() {}

    public static int rewind(MinecraftServer server) { return 0; }
}
