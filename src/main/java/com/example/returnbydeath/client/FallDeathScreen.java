/*
 * A full-screen black cutscene that counts its own ticks and closes itself after LENGTH_TICKS. Its
 * centred caption fades in over the first FADE_TICKS and out over the last FADE_TICKS.
 */
package com.example.returnbydeath.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** The fall-death cutscene: a black screen whose caption fades in and out, then closes. */
public class FallDeathScreen extends Screen {
    private static final int FADE_TICKS = 20, LENGTH_TICKS = 80;
    private final boolean english;
    private int ticks;

    public FallDeathScreen(boolean english) {
        super(Component.m_237113_(""));
        this.english = english;
    }

    @Override
    public void m_86600_() {
        if (++ticks >= LENGTH_TICKS) m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xFF000000);
        float t = ticks + partialTick;
        // At t = 10, fade is 10/20 = 0.5. At t = 40, the value is min(40, 40)/20 = 2, clamped to
        // 1. At t = 70, it is 10/20 = 0.5.
        float fade = Math.max(0f, Math.min(1f, Math.min(t, LENGTH_TICKS - t) / FADE_TICKS));
        int alpha = (int) (255 * fade);
        // Alpha below 4 would be drawn opaque by drawString.
        if (alpha < 4) return;
        // The alpha goes in the top byte of an ARGB white, and y is raised by 4 so that the text
        // sits around the middle.
        graphics.m_280137_(f_96547_, english ? "You fell." : "Ca\u00edste.", f_96543_ / 2, f_96544_ / 2 - 4,
                alpha << 24 | 0xFFFFFF);
    }
}
