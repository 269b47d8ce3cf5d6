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

    // ---- The witch's question (messages 10..19) ----

    /** Opens the witch's question on the client for that many seconds; 0 closes it. */
    public record WitchQuestion(int seconds) {}

    /** The client's answer to her question. */
    public record WitchAnswer(boolean yes) {}

    public static void registerWitch() {
        CHANNEL.registerMessage(10, WitchQuestion.class, (m, b) -> b.writeInt(m.seconds()), b -> new WitchQuestion(b.readInt()),
                (m, c) -> {
                    c.get().enqueueWork(() -> net.minecraftforge.fml.DistExecutor.unsafeRunWhenOn(net.minecraftforge.api.distmarker.Dist.CLIENT,
                            () -> () -> com.example.returnbydeath.client.WitchChoiceScreen.show(m.seconds())));
                    c.get().setPacketHandled(true);
                });
        CHANNEL.registerMessage(11, WitchAnswer.class, (m, b) -> b.writeBoolean(m.yes()), b -> new WitchAnswer(b.readBoolean()),
                (m, c) -> {
                    ServerPlayer p = c.get().getSender();
                    if (p != null) c.get().enqueueWork(() -> com.example.returnbydeath.witch.WitchEvent.answer(p, m.yes()));
                    c.get().setPacketHandled(true);
                });
    }

    public static void witchQuestion(ServerPlayer player, int seconds) {
        CHANNEL.send(net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> player), new WitchQuestion(seconds));
    }

    public static void sendWitchAnswer(boolean yes) {
        CHANNEL.sendToServer(new WitchAnswer(yes));
    }
}
