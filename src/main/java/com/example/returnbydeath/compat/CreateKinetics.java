package com.example.returnbydeath.compat;

import java.util.Map;

import net.minecraft.server.MinecraftServer;

public final class CreateKinetics {
    private CreateKinetics() {}

    public static int rebuild(MinecraftServer server, Map blocks, Map blockEntities) { return 0; }
}
