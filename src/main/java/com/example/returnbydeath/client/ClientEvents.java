package com.example.returnbydeath.client;

import com.example.returnbydeath.ReturnByDeath;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** The client's tick, and what the server's messages (RbdNetwork) start on the client. */
@Mod.EventBusSubscriber(modid = ReturnByDeath.MODID, value = Dist.CLIENT)
public final class ClientEvents {
    private ClientEvents() {}

    /** /rbd testflashback: "you have 5 seconds", then the fast capture plays. */
    private static final long TEST_CAPTURE_MS = 5_000L;
    private static long testPlaybackAtMs = Long.MAX_VALUE;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        FlashbackClient.clientTick();
        if (System.currentTimeMillis() >= testPlaybackAtMs) {
            testPlaybackAtMs = Long.MAX_VALUE;
            FlashbackClient.onFlashback();
        }
    }

    /** A checkpoint: a new loop's captures, and the chat as it is now. A pending test playback is dropped with its pool. */
    public static void onLoopStart() {
        testPlaybackAtMs = Long.MAX_VALUE;
        FlashbackClient.onLoopStart();
        ChatRewind.onCheckpoint();
    }

    public static void onTestFlashback() {
        FlashbackClient.onTestFlashback();
        testPlaybackAtMs = System.currentTimeMillis() + TEST_CAPTURE_MS;
    }

    /** The cutscene in English unless the client's language is Spanish. */
    public static void onFallCutscene() {
        FlashbackClient.onFallCutscene(!Minecraft.m_91087_().m_91102_().m_264236_().startsWith("es"));
    }

    /** Put back at the checkpoint: the chat goes back too, and the loop sound plays, unless a montage is on, which plays it at its end. */
    public static void onRewound() {
        ChatRewind.onRewind();
        if (!FlashbackClient.isPlaying()) FlashbackClient.playRbdSound();
    }

    @Mod.EventBusSubscriber(modid = ReturnByDeath.MODID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModBus {
        private ModBus() {}

        @SubscribeEvent
        public static void onRegisterShaders(RegisterShadersEvent event) throws IOException {
            event.registerShader(new ShaderInstance(event.getResourceProvider(),
                    new ResourceLocation(ReturnByDeath.MODID, "memory"), DefaultVertexFormat.f_85817_),
                    shader -> FlashbackClient.memoryShader = shader);
        }
    }
}
