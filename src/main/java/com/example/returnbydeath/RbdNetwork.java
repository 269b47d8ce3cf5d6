package com.example.returnbydeath;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/** The mod's network channel. */
public final class RbdNetwork {
    private RbdNetwork() {}

    private static final String VERSION = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(ReturnByDeath.MODID, "main"), () -> VERSION, VERSION::equals, VERSION::equals);

    public static void register() {}

    /** A checkpoint was taken for the player: a new loop begins. */
    public static void loopStart(ServerPlayer player) {}

    /** The player, a holder, died: the shared rewind follows. */
    public static void holderDied(ServerPlayer player, boolean fall) {}

    /** The player was put back at their checkpoint by a rewind. */
    public static void rewound(ServerPlayer player) {}

    /** /rbd testflashback */
    public static void testFlashback(ServerPlayer player) {}

    public static void sendWitchAnswer(boolean yes) {}
}
