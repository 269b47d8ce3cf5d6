// Stand-in of Minecraft 1.20.1's Screenshot for this project's build: copies a render target's frame into a new opaque image.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

public class Screenshot {
    public static NativeImage m_92279_(RenderTarget target) {
        NativeImage frame = target.getColorImage();
        NativeImage out = new NativeImage(target.width, target.height, false);
        for (int y = 0; y < target.height; y++)
            for (int x = 0; x < target.width; x++) out.setPixelRGBA(x, y, frame.getPixelRGBA(x, y) | 0xFF000000);
        System.out.println("[client] screenshot " + target.width + "x" + target.height);
        return out;
    }
}
