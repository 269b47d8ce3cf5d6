package com.example.returnbydeath.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** The death montage: shows what FlashbackClient.render draws while it plays, and closes once it is over. */
public class FlashbackScreen extends Screen {
    public FlashbackScreen() { super(Component.m_237113_("")); }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (FlashbackClient.isPlaying()) FlashbackClient.render(graphics, f_96543_, f_96544_);
    }

    @Override
    public void m_86600_() {
        if (!FlashbackClient.isPlaying()) m_7379_();
    }

    /** Single player goes on under it, so the rewind lands during the montage, as on a server, and its sound waits for the end. */
    @Override
    public boolean m_7043_() { return false; }

    /** Closed or replaced before its end: the playback stops and its textures go. */
    @Override
    public void m_7861_() {
        if (FlashbackClient.isPlaying()) FlashbackClient.stop();
    }
}
