package com.example.returnbydeath.client;

import com.example.returnbydeath.RbdNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Elección Yes/No con cuenta atrás: una sombra sube desde el borde inferior y se
 * estira hacia el botón bajo el cursor. La respuesta se envía al servidor.
 */
public class WitchChoiceScreen extends Screen {

    private static final String[] ANSWERS = {"Yes", "No"};

    private static final int[] SHADOW = {0xFF05030A, 0xFF0C0616, 0xFF160A26};

    /** Morado de la palabra "love" y de los detalles. */
    private static final int LOVE = 0x9A3CFF;

    private final int seconds;
    private int age;
    private float opened;
    /** Alcance de la sombra hacia cada botón (suavizado hacia 1 con el hover). */
    private final float[] reach = new float[ANSWERS.length];
    /**
     * Holds the reach from the previous tick, which shadow() interpolates with partial.
     */
    private final float[] reachO = new float[ANSWERS.length];
    private int hovered = -1;

    public WitchChoiceScreen(int seconds) {
        super(Component.m_237113_(QUESTION));
        this.seconds = seconds;
    }

    public void m_86600_() {
        age++;
        for (int i = 0; i < ANSWERS.length; i++) {
            reachO[i] = reach[i];
            // Each tick moves reach 12% of the remaining distance. From 0, one tick gives 0.12 and
            // ten ticks give about 0.72.
            reach[i] += ((i == hovered ? 1f : 0f) - reach[i]) * 0.12f;
        }
    }

    private int buttonY() {
        return f_96544_ / 2 + 18;
    }

    private int answerX(int i) {
        return f_96543_ / 2 + (i == 0 ? -60 : 60);
    }

    private static final String QUESTION = "Do you think you'll be able to accept all her love?";

    private int at(double mx, double my) {
        for (int i = 0; i < ANSWERS.length; i++)
            if (Math.abs(mx - answerX(i)) < 44 && my > buttonY() - 4 && my < buttonY() + 16) return i;
        return -1;
    }

    public void m_280273_(GuiGraphics g) {} // sin fondo oscurecido: el mundo queda vivo

    private static final int[][] BAYER = {{0, 8, 2, 10}, {12, 4, 14, 6}, {3, 11, 1, 9}, {15, 7, 13, 5}};

    /**
     * Smoothstep: maps 0 to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends.
     */
    private static float ease(float r) { return r * r * (3 - 2 * r); }

    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        // Fades in over 30 ticks. Clicks count once it passes 0.6, which takes 18 ticks.
        opened = Math.min(1f, (age + partial) / 30f);
        float t = (age + partial) / 20f;

        hovered = at(mx, my);
        shadow(g, t, partial);

        // Texto morado que deriva dentro de la sombra.
        float rest = f_96544_ * 0.76f;
        for (int i = 0; i < 9; i++) {
            float x = (i * 0.137f + t * 0.01f * (1 + i % 3)) % 1f * f_96543_;
            float y = f_96544_ * (0.6f + 0.36f * ((i * 0.618f) % 1f)) - (t * 4) % 20f;
            // Rows above the rest line plus 10 px are skipped, keeping the drifting text inside
            // the shadow.
            if (y < rest + 10) continue;
            int alpha = (int) (opened * (30 + 25 * Mth.m_14031_(t * 1.3f + i)));
            g.m_280056_(f_96547_, "\u611b\u3057\u3066\u308b", (int) x, (int) y,
                    (Math.max(4, alpha) << 24) | LOVE, false);
        }

        /* --- Pregunta: cada carácter tiembla por su cuenta (senos con frecuencias
         *  distintas por índice); "love" va en morado. --- */
        int qx = f_96543_ / 2 - f_96547_.m_92895_(QUESTION) / 2;
        int qy = f_96544_ / 2 - 18;
        // Alpha is at least 4, so the top six bits of the colour are never all zero, even on the
        // first frame.
        int qa = Math.max(4, (int) (255 * opened)) << 24;
        // If "love" is absent, indexOf returns -1 and the first three characters turn purple
        // instead.
        int love = QUESTION.indexOf("love");
        for (int i = 0; i < QUESTION.length(); i++) {
            String c = String.valueOf(QUESTION.charAt(i));
            float jx = Mth.m_14031_(t * 9f + i * 1.7f) * 0.6f;
            float jy = Mth.m_14089_(t * 7f + i * 2.3f) * 0.6f;
            g.m_280056_(f_96547_, c, (int) (qx + jx), (int) (qy + jy),
                    qa | ((i >= love && i < love + 4) ? LOVE : 0xE8D8FF), false);
            // Advancing by each character's width keeps the total equal to the width used to
            // centre qx.
            qx += f_96547_.m_92895_(c);
        }

        /* --- Respuestas: color apagado por defecto, más vivo con el hover. --- */
        for (int i = 0; i < ANSWERS.length; i++) {
            boolean on = i == hovered;
            int rgb = (i == 0 ? (on ? 0xFFFFFF : 0xB8A8D0) : (on ? 0xFF4A40 : 0xD82A2A));
            g.m_280137_(f_96547_, ANSWERS[i], answerX(i), buttonY() + 1,
                    (Math.max(4, (int) (255 * opened)) << 24) | rgb);
        }

        // Barra de cuenta atrás: se encoge hasta agotar los segundos.
        float left = 1 - Mth.m_14036_((age + partial) / (seconds * 20f), 0, 1);
        int w = (int) (160 * left);
        g.m_280509_(f_96543_ / 2 - w / 2, buttonY() + 26, f_96543_ / 2 + w / 2, buttonY() + 27,
                (Math.max(4, (int) (90 * opened)) << 24) | LOVE);

        super.m_88315_(g, mx, my, partial);
    }

    /* --- Sombra por columnas: borde ondulado (suma de senos) que entra escalonado
     *  desde abajo, más una Gaussiana que lo estira hacia el botón con hover.
     *  Tres bandas de color y un borde tramado con Bayer. --- */
    private void shadow(GuiGraphics g, float t, float partial) {
        float rest = f_96544_ * 0.76f;
        int by = buttonY();
        g.m_286007_(() -> {
        for (int x = 0; x < f_96543_; x++) {
            float lag = 0.3f * (0.5f + 0.5f * Mth.m_14031_(x * 0.017f + 1.3f));
            // Each column starts 0 to 0.3 s late and rises over 1.6 s, so the whole shadow is up
            // by t = 1.9.
            float r = ease(Mth.m_14036_((t - lag) / 1.6f, 0, 1));

            // The three waves together stray at most 12 px from rest.
            float edge = rest
                    + 6 * Mth.m_14031_(x * 0.023f + t * 0.5f)
                    + 4 * Mth.m_14031_(x * 0.061f - t * 0.8f)
                    + 2 * Mth.m_14031_(x * 0.17f + t * 1.3f);

            // Arrastre hacia cada botón: Gaussiana centrada en el botón, escalada
            // por su alcance.
            for (int i = 0; i < ANSWERS.length; i++) {
                float a = Mth.m_14179_(partial, reachO[i], reach[i]);
                if (a <= 0.001f) continue;
                float d = (x - answerX(i)) / 34f;
                // At an answer's column, full reach pulls the edge up to by + 14. At 34 px away,
                // the pull drops to about 37%.
                edge -= (rest - (by + 14)) * ease(a) * (float) Math.exp(-d * d);
            }

            edge = f_96544_ + (edge - f_96544_) * r; // sube desde el borde inferior
            int e = Math.round(edge);
            // Skipped when even the dithered rows above the edge would start at or below f_96544_.
            if (e >= f_96544_ + 3) continue;

            // Three bands run from the edge down: a translucent 2 px lip, then 4 px of SHADOW[1],
            // then SHADOW[0]. Their tops are clamped at 0.
            g.m_280509_(x, Math.max(e + 6, 0), x + 1, f_96544_, SHADOW[0]);
            g.m_280509_(x, Math.max(e + 2, 0), x + 1, Math.max(e + 6, 0), SHADOW[1]);
            g.m_280509_(x, Math.max(e, 0), x + 1, Math.max(e + 2, 0), 0xCC000000 | (SHADOW[2] & 0xFFFFFF));
            // Borde tramado: píxeles sueltos sobre el borde según la matriz Bayer.
            for (int f = -3; f < 0; f++) {
                int y = e + f;
                // Masking x and y with 3 tiles the 4x4 matrix. One row above the edge 5 of 16
                // pixels are set, and two rows above 2 of 16.
                if (y >= 0 && BAYER[y & 3][x & 3] < 8 + f * 3)
                    g.m_280509_(x, y, x + 1, y + 1, 0x8C000000 | (SHADOW[2] & 0xFFFFFF));
            }
        }
        });
    }

    /** Clic en una respuesta (con la pantalla ya abierta): se envía y se cierra. */
    public boolean m_6375_(double mx, double my, int button) {
        int i = at(mx, my);
        // Clicks before opened passes 0.6 fall through, so no answer can be picked while the
        // screen is fading in.
        if (i >= 0 && opened > 0.6f) {
            RbdNetwork.sendWitchAnswer(i == 0);
            m_7379_();
            return true;
        }
        return super.m_6375_(mx, my, button);
    }

    /** The server's word: the question for that many seconds, or 0 to close it. */
    public static void show(int seconds) {
        Minecraft mc = Minecraft.m_91087_();
        if (seconds > 0) mc.m_91152_(new WitchChoiceScreen(seconds));
        else if (mc.f_91080_ instanceof WitchChoiceScreen) mc.m_91152_(null);
    }

    public boolean m_6913_() { return false; }

    public boolean m_7043_() { return false; }
}
