package com.example.returnbydeath;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/** The mod's network channel. */
public final class RbdNetwork {
    private RbdNetwork() {}

    private static final String VERSION = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(ReturnByDeath.MODID, "main"), () -> VERSION, VERSION::equals, VERSION::equals);

    public static void register() {}

    public static void sendWitchAnswer(boolean yes) {}
}
