package com.example.returnbydeath;

import com.example.returnbydeath.client.ClientEvents;
import com.example.returnbydeath.client.FlashbackClient;
import com.example.returnbydeath.client.WitchChoiceScreen;
import com.example.returnbydeath.witch.WitchEvent;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** The mod's network channel. */
public final class RbdNetwork {
    private RbdNetwork() {}

    private static final String VERSION = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(ReturnByDeath.MODID, "main"), () -> VERSION, VERSION::equals, VERSION::equals);

    public static void register() {
        registerClientMessages();
    }

    // Server to client, indexes 0..9. They carry no data: each one only starts its client part.
    record LoopStart() {}
    record TestFlashback() {}
    record Flashback() {}
    record FallCutscene() {}
    record Rewound() {}

    private static void registerClientMessages() {
        toClient(0, LoopStart.class, LoopStart::new, () -> ClientEvents::onLoopStart);
        toClient(1, TestFlashback.class, TestFlashback::new, () -> ClientEvents::onTestFlashback);
        toClient(2, Flashback.class, Flashback::new, () -> FlashbackClient::onFlashback);
        toClient(3, FallCutscene.class, FallCutscene::new, () -> ClientEvents::onFallCutscene);
        toClient(4, Rewound.class, Rewound::new, () -> ClientEvents::onRewound);
    }

    /** The action is a supplier of a supplier so that a dedicated server never loads the client classes. */
    private static <M> void toClient(int index, Class<M> type, Supplier<M> make, Supplier<Runnable> action) {
        CHANNEL.registerMessage(index, type, (msg, buf) -> {}, buf -> make.get(), (msg, ctx) -> {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, action));
            ctx.get().setPacketHandled(true);
        });
    }

    private static void send(ServerPlayer player, Object msg) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }

    /** A checkpoint was taken for the player: a new loop begins. */
    public static void loopStart(ServerPlayer player) {
        send(player, new LoopStart());
    }

    /** The player, a holder, died: the shared rewind follows. A fall plays its cutscene instead of the montage. */
    public static void holderDied(ServerPlayer player, boolean fall) {
        send(player, fall ? new FallCutscene() : new Flashback());
    }

    /** The player was put back at their checkpoint by a rewind. */
    public static void rewound(ServerPlayer player) {
        send(player, new Rewound());
    }

    /** /rbd testflashback */
    public static void testFlashback(ServerPlayer player) {
        send(player, new TestFlashback());
    }

    // ---- The witch's question (messages 10..19) ----

    /** Opens the witch's question on the client for that many seconds; 0 closes it. */
    public record WitchQuestion(int seconds) {}

    /** The client's answer to her question. */
    public record WitchAnswer(boolean yes) {}

    public static void registerWitch() {
        CHANNEL.registerMessage(10, WitchQuestion.class, (m, b) -> b.writeInt(m.seconds()), b -> new WitchQuestion(b.readInt()),
                (m, c) -> {
                    c.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> WitchChoiceScreen.show(m.seconds())));
                    c.get().setPacketHandled(true);
                });
        CHANNEL.registerMessage(11, WitchAnswer.class, (m, b) -> b.writeBoolean(m.yes()), b -> new WitchAnswer(b.readBoolean()),
                (m, c) -> {
                    ServerPlayer p = c.get().getSender();
                    if (p != null) c.get().enqueueWork(() -> WitchEvent.answer(p, m.yes()));
                    c.get().setPacketHandled(true);
                });
    }

    public static void witchQuestion(ServerPlayer player, int seconds) {
        send(player, new WitchQuestion(seconds));
    }

    public static void sendWitchAnswer(boolean yes) {
        CHANNEL.sendToServer(new WitchAnswer(yes));
    }
}
