// Stand-in of Minecraft 1.20.1's NativeImage for this project's build: pixels in an int[], each packed ABGR (0xAABBGGRR) as the game's getPixelRGBA/setPixelRGBA use them.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;

public final class NativeImage implements AutoCloseable {
    public enum Format { RGBA, RGB, LUMINANCE_ALPHA, LUMINANCE }

    private final Format format;
    private final int width, height;
    private int[] pixels;

    public NativeImage(int width, int height, boolean clear) { this(Format.RGBA, width, height, clear); }

    /**
     * The clear flag is ignored here: the int[] always starts zeroed, while the game's NativeImage
     * leaves its memory uncleared when clear is false. Every format also gets one int per pixel,
     * whereas the game's packs only as many bytes as the format has channels.
     */
    public NativeImage(Format format, int width, int height, boolean clear) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        this.format = format;
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public int m_84982_() { return width; }
    public int m_85084_() { return height; }
    public Format m_85102_() { return format; }
    public boolean isClosed() { return pixels == null; }

    private int[] px() {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        return pixels;
    }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException(String.format("(%s, %s) outside of image bounds (%s, %s)", x, y, width, height));
        return x + y * width;
    }

    /**
     * There is no format check here, while the game's getPixelRGBA and setPixelRGBA throw
     * IllegalArgumentException on any image that is not RGBA.
     */
    public int getPixelRGBA(int x, int y) { return px()[index(x, y)]; }
    public void setPixelRGBA(int x, int y, int abgr) { px()[index(x, y)] = abgr; }

    public void fillRect(int x, int y, int w, int h, int abgr) {
        for (int j = y; j < y + h; j++) for (int i = x; i < x + w; i++) setPixelRGBA(i, j, abgr);
    }

    public void m_85034_(int x, int y, int w, int h, NativeImage dest) {
        if (dest.format != format) throw new UnsupportedOperationException("resizeSubRectTo only works for images of the same format.");
        for (int dy = 0; dy < dest.height; dy++)
            for (int dx = 0; dx < dest.width; dx++)
                dest.px()[dx + dy * dest.width] = sample(x + (dx + 0.5f) * w / dest.width, y + (dy + 0.5f) * h / dest.height, true);
    }

    public int sample(float fx, float fy, boolean linear) {
        if (!linear) return at((int) Math.floor(fx), (int) Math.floor(fy));
        fx -= 0.5f;
        fy -= 0.5f;
        int x0 = (int) Math.floor(fx), y0 = (int) Math.floor(fy);
        float tx = fx - x0, ty = fy - y0;
        int c00 = at(x0, y0), c10 = at(x0 + 1, y0), c01 = at(x0, y0 + 1), c11 = at(x0 + 1, y0 + 1), out = 0;
        for (int s = 0; s < 32; s += 8) {
            float top = (c00 >>> s & 255) * (1 - tx) + (c10 >>> s & 255) * tx;
            float bottom = (c01 >>> s & 255) * (1 - tx) + (c11 >>> s & 255) * tx;
            out |= Math.round(top * (1 - ty) + bottom * ty) << s;
        }
        return out;
    }

    private int at(int x, int y) {
        return px()[Math.max(0, Math.min(width - 1, x)) + Math.max(0, Math.min(height - 1, y)) * width];
    }

    public static int swapRB(int color) { return color & 0xFF00FF00 | (color & 0xFF) << 16 | color >> 16 & 0xFF; }

    public void writeToFile(Path path) throws IOException {
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                out.setRGB(x, y, swapRB(getPixelRGBA(x, y)) | (format == Format.RGBA ? 0 : 0xFF000000));
        if (path.toAbsolutePath().getParent() != null) Files.createDirectories(path.toAbsolutePath().getParent());
        if (!ImageIO.write(out, "png", path.toFile())) throw new IOException("No PNG writer");
    }

    @Override public void close() { pixels = null; }
}
