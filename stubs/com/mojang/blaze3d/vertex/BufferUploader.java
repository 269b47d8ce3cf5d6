// Stand-in of Minecraft 1.20.1's BufferUploader for this project's build: draws a buffer with the RenderSystem state into the GuiGraphics being rendered.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.client.gui.GuiGraphics;

public class BufferUploader {
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        if (RenderSystem.getShader() == null) throw new IllegalStateException("No shader set for drawWithShader");
        GuiGraphics target = GuiGraphics.current();
        if (target != null) target.drawBuffer(buffer, RenderSystem.getShaderTexture(0), RenderSystem.isBlendEnabled());
    }
}
