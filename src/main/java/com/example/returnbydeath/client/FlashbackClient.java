package com.example.returnbydeath.client;

import com.example.returnbydeath.ModConfig;
import com.example.returnbydeath.ReturnByDeath;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * Estado y flujo cliente de los recuerdos: durante el loop se capturan pantallazos a
 * media resolucion a intervalo (reservoir sampling en memoria); al morir se suben como
 * DynamicTextures y se reproducen en {@link FlashbackScreen}.
 */
public final class FlashbackClient {

    private FlashbackClient() {}

    /** RNG propio del mod. */
    private static final Random RANDOM = new Random();

    /** Duracion visual por captura, ms. */
    static final long PER_FRAME_MS = 85;

    // ============================ Loop: pool de capturas ============================
    private static final int POOL_SIZE = 20;
    /** Capturas de la run actual: reservoir (uniforme) de hasta POOL_SIZE. */
    private static final List<NativeImage> pool =
            new ArrayList<>();
    /**
     * Counts every capture attempt in this run, including the ones the reservoir drops. It is the
     * n in the K/n keep chance.
     */
    private static int streamCount = 0;
    /**
     * Long.MAX_VALUE means no capture is scheduled. It stays that way until onLoopStart or
     * onTestFlashback sets a time.
     */
    private static long nextCaptureMs = Long.MAX_VALUE;
    private static long captureIntervalMs = 60_000L;

    // ============================ Playback ============================
    private static final List<ResourceLocation> playingTextures =
            new ArrayList<>();
    private static int playW = 1, playH = 1;
    private static long playbackStartMs = -1;
    private static int currentShot = 0;
    private static long lastAdvanceMs = 0;

    static ShaderInstance memoryShader;

    private static final long CROSSFADE_MS = 40;
    private static final long TAIL_MS = 150;
    private static final float ZOOM_TOTAL = 0.08f;

    /** Inicio de loop: arranca un pool limpio con la cadencia configurada. */
    public static void onLoopStart() {
        clearPool();
        streamCount = 0;
        // The 1000L makes the product a long, so 45 seconds becomes 45_000 ms.
        captureIntervalMs = ModConfig.FLASHBACK_CAPTURE_INTERVAL_SECONDS.get() * 1000L;
        // Primera captura a los 30s.
        nextCaptureMs = System.currentTimeMillis() + 30_000L;
    }

    /** Pool de prueba: capturas muy seguidas para testear el flashback. */
    public static void onTestFlashback() {
        clearPool();
        streamCount = 0;
        captureIntervalMs = 300;
        nextCaptureMs = System.currentTimeMillis() + 200;
    }

    // ============================ Cutscene ============================

    /** Abre la pantalla de caida (el diseno vive en {@link FallDeathScreen}). */
    public static void onFallCutscene(boolean english) {
        ReturnByDeath.LOGGER.info("[RBD][diag] opening FallDeathScreen");
        Minecraft.m_91087_()
                .m_91152_(new FallDeathScreen(english));
    }

    /**
     * Sonido del loop, reproducido como sonido de UI.
     */
    public static void playRbdSound() {
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119752_(
                        ReturnByDeath.RE_ZERO_DEATH.get(), 1.0f));
    }

    /**
     * Muerte: monta el playback del pool ya acumulado — sin captura final. Se mezcla
     * el orden, se suben hasta FLASHBACK_SHOTS capturas como texturas y se abre
     * {@link FlashbackScreen}.
     */
    public static void onFlashback() {
        // Does nothing when there are no captures, or while a playback is running (playbackStartMs
        // > 0).
        if (pool.isEmpty() || playbackStartMs > 0) return;
        Minecraft mc = Minecraft.m_91087_();
        int display = Math.min(ModConfig.FLASHBACK_SHOTS.get(), pool.size());
        // Shuffling before taking the first display entries gives a random subset in random order.
        Collections.shuffle(pool, RANDOM);
        var first = pool.get(0);
        // The playback size comes from the first image. The fallback blit in drawMemory maps each
        // whole texture with it.
        playW = first.m_84982_();
        playH = first.m_85084_();
        for (int i = 0; i < display; i++) {
            NativeImage img = pool.get(i);
            // These images are not closed here because each one now backs its texture. stop()
            // releases those textures.
            DynamicTexture dyn = new DynamicTexture(img);
            dyn.m_117960_(true, false); // filtro lineal, sin mipmaps
            playingTextures.add(mc.m_91097_()
                    .m_118490_("rbd_flashback_" + i, dyn));
        }
        // las que no entran en el montaje se liberan ya
        for (int i = display; i < pool.size(); i++) {
            try { pool.get(i).close(); } catch (Throwable ignored) {}
        }
        pool.clear();
        // Stops capturing during and after playback, until the next loop start.
        nextCaptureMs = Long.MAX_VALUE;
        playbackStartMs = System.currentTimeMillis();
        currentShot = 0;
        lastAdvanceMs = playbackStartMs;
        mc.m_91152_(new FlashbackScreen());
    }

    // ============================ Captura ============================

    /** Cada tick: captura cuando vence el intervalo y no hay pantalla abierta. */
    public static void clientTick() {
        long now = System.currentTimeMillis();
        if (now < nextCaptureMs) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null || mc.f_91080_ != null) return;
        // Rescheduled before capturing, so a failed or dropped capture still waits a full interval
        // instead of retrying every tick.
        nextCaptureMs = now + captureIntervalMs;

        // Reservoir: las primeras POOL_SIZE llenan el pool, luego cada captura
        // reemplaza a una al azar con prob K/n.
        streamCount++;
        // Once the pool is full, slot is uniform in [0, streamCount) and only values below
        // POOL_SIZE are kept. Capture n therefore survives with chance 20/n, so the 40th is kept
        // with chance 1/2.
        int slot = pool.size() < POOL_SIZE ? -1 : RANDOM.nextInt(streamCount);
        if (slot >= POOL_SIZE) return; // descartado, sin coste

        try {
            // pantallazo del framebuffer reducido a media resolucion
            NativeImage full = Screenshot.m_92279_(mc.m_91385_());
            // Halving uses integer division, so a 1921x1081 frame becomes 960x540.
            NativeImage half = new NativeImage(full.m_85102_(),
                    full.m_84982_() / 2, full.m_85084_() / 2, false);
            full.m_85034_(0, 0, full.m_84982_(), full.m_85084_(), half);
            // Only the half-size copy is kept, so the full frame is freed right away.
            full.close();
            reservoirPut(slot, half);
        } catch (Throwable ignored) {
            // captura fallida: se descarta (el loop sigue vivo)
        }
    }

    /** slot < 0: pool aun no lleno -> agrega. Si no: reemplaza liberando el anterior. */
    private static void reservoirPut(int slot,
                                     NativeImage img) {
        if (slot < 0) {
            pool.add(img);
            return;
        }
        // The replaced capture is freed before its slot takes the new one.
        try { pool.get(slot).close(); } catch (Throwable ignored) {}
        pool.set(slot, img);
    }

    static boolean isPlaying() {
        return playbackStartMs >= 0;
    }

    /** Render del playback: crossfade + zoom por tiempo global + cola. Devuelve true mientras dibuja. */
    static boolean render(GuiGraphics g, int screenW, int screenH) {
        if (playbackStartMs < 0 || playingTextures.isEmpty()) return false;

        int n = playingTextures.size();
        long now = System.currentTimeMillis();

        // Advances in whole PER_FRAME_MS steps from lastAdvanceMs, so a late frame skips shots
        // without drifting the schedule. With 10 shots, the shots take 850 ms and the 150 ms tail
        // follows.
        while (currentShot < n && now - lastAdvanceMs >= PER_FRAME_MS) {
            lastAdvanceMs += PER_FRAME_MS;
            currentShot++;
        }

        g.m_280509_(0, 0, screenW, screenH, 0xFF000000);

        float time = (now - playbackStartMs) / 1000f;
        // Zoom grows linearly from 1.0 to 1.08 over the total time of all shots, then holds.
        float zoom = 1.0f + ZOOM_TOTAL * Math.min(1f, (now - playbackStartMs)
                / (float) (PER_FRAME_MS * n));
        long intoFrame = now - lastAdvanceMs;

        // In the tail, the last shot fades out over TAIL_MS, timed from the last advance. When
        // alpha reaches 0, the sound plays and playback ends.
        if (currentShot >= n) {
            float a = 1f - intoFrame / (float) TAIL_MS;
            if (a <= 0) {
                playRbdSound();
                stop();
                return false;
            }
            drawMemory(g, playingTextures.get(n - 1), screenW, screenH, a, time, zoom);
            return true;
        }

        float in = Math.min(1f, intoFrame / (float) CROSSFADE_MS);
        // During the first CROSSFADE_MS of a shot, the previous shot is drawn opaque underneath
        // while the new one fades in on top.
        if (currentShot > 0 && in < 1f) {
            drawMemory(g, playingTextures.get(currentShot - 1), screenW, screenH, 1f, time, zoom);
        }
        drawMemory(g, playingTextures.get(currentShot), screenW, screenH, in, time, zoom);
        return true;
    }

    private static void drawMemory(GuiGraphics g, ResourceLocation tex,
                                   int w, int h, float alpha, float time, float zoom) {
        ShaderInstance sh = memoryShader;
        if (sh == null) {
            // Fallback sin shader: blit plano
            g.m_280246_(1f, 1f, 1f, alpha);
            g.m_280411_(tex, 0, 0, w, h, 0f, 0f, playW, playH, playW, playH);
            g.m_280246_(1f, 1f, 1f, 1f);
            return;
        }
        sh.m_173356_("MemoryTime").m_5985_(time);
        sh.m_173356_("MemoryZoom").m_5985_(zoom);
        RenderSystem.setShader(() -> sh);
        RenderSystem.setShaderTexture(0, tex);
        RenderSystem.setShaderColor(1f, 1f, 1f, alpha);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        BufferBuilder b = Tesselator.m_85913_()
                .m_85915_();
        b.m_166779_(VertexFormat.Mode.QUADS,
                DefaultVertexFormat.f_85817_);
        b.m_252986_(m, 0, 0, 0).m_7421_(0f, 0f).m_5752_();
        b.m_252986_(m, 0, h, 0).m_7421_(0f, 1f).m_5752_();
        b.m_252986_(m, w, h, 0).m_7421_(1f, 1f).m_5752_();
        b.m_252986_(m, w, 0, 0).m_7421_(1f, 0f).m_5752_();
        BufferUploader.m_231202_(b.m_231175_());
        // Colour and blend are reset so later GUI drawing is not tinted by this alpha.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    static void stop() {
        Minecraft mc = Minecraft.m_91087_();
        for (var rl : playingTextures) mc.m_91097_().m_118513_(rl);
        playingTextures.clear();
        // Any value below 0 means no playback, so isPlaying returns false and render draws
        // nothing.
        playbackStartMs = -1;
    }

    /** Libera las capturas del pool de la run. */
    private static void clearPool() {
        for (var img : pool) try { img.close(); } catch (Throwable ignored) {}
        pool.clear();
    }
}
