// Stand-in of Minecraft 1.20.1's Screen for this project's build: a titled screen sized by init, with the tick, render, click and close hooks.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_, f_96544_;

    protected Screen(Component title) { this.f_96539_ = title; }

    public Component getTitle() { return f_96539_; }

    public final void init(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        m_7856_();
    }

    protected void m_7856_() {}
    public void m_86600_() {}
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}

    public void m_280273_(GuiGraphics graphics) {
        // Outside a world this stub fills one flat colour, where the game tiles its dirt
        // background texture.
        if (f_96541_.f_91073_ != null) graphics.fillGradient(0, 0, f_96543_, f_96544_, 0xC0101010, 0xD0101010);
        else graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xFF40302A);
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) { return false; }

    public boolean m_6913_() { return true; }
    public boolean m_7043_() { return true; }
    public void m_7379_() { f_96541_.m_91152_(null); }
    public void m_7861_() {}
}
