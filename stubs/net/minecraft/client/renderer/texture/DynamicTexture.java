// Stand-in of Minecraft 1.20.1's DynamicTexture for this project's build: a texture backed by a NativeImage.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;

    public DynamicTexture(NativeImage pixels) { this.pixels = pixels; }
    public DynamicTexture(int width, int height, boolean clear) { this(new NativeImage(width, height, clear)); }

    public NativeImage getPixels() { return pixels; }
    public void upload() {}

    public void setPixels(NativeImage image) {
        if (pixels != null) pixels.close();
        pixels = image;
    }

    @Override public void close() {
        if (pixels != null) pixels.close();
        pixels = null;
        releaseId();
    }
}
