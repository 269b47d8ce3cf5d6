// Stand-in of Minecraft 1.20.1's RenderTarget for this project's build: a framebuffer whose colour buffer is a NativeImage holding the last rendered frame.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.NativeImage;

public class RenderTarget {
    public int width, height, viewWidth, viewHeight;
    private NativeImage color;

    public RenderTarget(int width, int height) {
        NativeImage black = new NativeImage(width, height, true);
        black.fillRect(0, 0, width, height, 0xFF000000);
        setColorImage(black);
    }

    public NativeImage getColorImage() { return color; }

    public void setColorImage(NativeImage frame) {
        if (color != null && color != frame) color.close();
        color = frame;
        width = viewWidth = frame.m_84982_();
        height = viewHeight = frame.m_85084_();
    }
}
