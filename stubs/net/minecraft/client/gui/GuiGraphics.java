// Stand-in of Minecraft 1.20.1's GuiGraphics for this project's build: draws fills, text and textured quads into a NativeImage (window pixels, GUI coordinates scaled by the GUI scale).
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class GuiGraphics implements AutoCloseable {
    private static GuiGraphics current;
    private final Minecraft minecraft;
    private final NativeImage image;
    private final int scale;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(Minecraft minecraft) {
        this(minecraft, new NativeImage(Minecraft.WINDOW_WIDTH, Minecraft.WINDOW_HEIGHT, true), Minecraft.GUI_SCALE);
        image.fillRect(0, 0, image.m_84982_(), image.m_85084_(), 0xFF000000);
    }

    public GuiGraphics(Minecraft minecraft, NativeImage image, int scale) {
        this.minecraft = minecraft;
        this.image = image;
        this.scale = scale;
        current = this;
    }

    public static GuiGraphics current() { return current; }
    public NativeImage getImage() { return image; }
    public int guiWidth() { return image.m_84982_() / scale; }
    public int guiHeight() { return image.m_85084_() / scale; }
    public PoseStack m_280168_() { return pose; }
    /**
     * This stub's flush does nothing, since every call already wrote into the image; in the game
     * it draws the vertices batched so far.
     */
    public void flush() {}
    @Override public void close() { if (current == this) current = null; }

    public void m_280246_(float r, float g, float b, float a) { RenderSystem.setShaderColor(r, g, b, a); }
    public void m_286007_(Runnable draws) { draws.run(); }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        fillArea(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), color);
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        quad(x1, y1, x2, y2, 0, 0, 0, 0, colorFrom, colorTo, null, false, true);
    }

    void fillArea(float x1, float y1, float x2, float y2, int color) { quad(x1, y1, x2, y2, 0, 0, 0, 0, color, color, null, false, true); }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return 0;
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        if (dropShadow) font.draw(this, text, x + 1, y + 1, (color & 0xFCFCFC) >> 2 | color & 0xFF000000);
        return font.draw(this, text, x, y, color) + (dropShadow ? 1 : 0);
    }


    public void m_280137_(Font font, String text, int centerX, int y, int color) { m_280056_(font, text, centerX - font.m_92895_(text) / 2, y, color, true); }

    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {
        AbstractTexture t = minecraft.m_91097_().getTexture(texture);
        quad(x, y, x + width, y + height, u / textureWidth, v / textureHeight, (u + uWidth) / textureWidth, (v + vHeight) / textureHeight,
                -1, -1, minecraft.m_91097_().pixelsOf(texture), t.isBlur(), RenderSystem.isBlendEnabled());
    }

    private void quad(float x1, float y1, float x2, float y2, float u1, float v1, float u2, float v2, int top, int bottom, NativeImage tex, boolean linear, boolean blend) {
        Matrix4f m = pose.m_85850_().m_252922_();
        Vertex a = vertex(m, x1, y1, u1, v1, top), b = vertex(m, x1, y2, u1, v2, bottom), c = vertex(m, x2, y2, u2, v2, bottom), d = vertex(m, x2, y1, u2, v1, top);
        triangle(a, b, c, tex, linear, blend);
        triangle(a, c, d, tex, linear, blend);
    }

    private static Vertex vertex(Matrix4f m, float x, float y, float u, float v, int color) {
        Vector3f p = m.transformPosition(x, y, 0f, new Vector3f());
        return new Vertex(p.x, p.y, p.z, u, v, color);
    }

    public void drawBuffer(BufferBuilder.RenderedBuffer buffer, ResourceLocation texture, boolean blend) {
        NativeImage tex = buffer.format().hasUv() ? minecraft.m_91097_().pixelsOf(texture) : null;
        boolean linear = texture != null && minecraft.m_91097_().getTexture(texture).isBlur();
        var v = buffer.vertices();
        int step = buffer.mode() == VertexFormat.Mode.QUADS ? 4 : 3;
        for (int i = 0; i + step <= v.size(); i += step) {
            triangle(v.get(i), v.get(i + 1), v.get(i + 2), tex, linear, blend);
            if (step == 4) triangle(v.get(i), v.get(i + 2), v.get(i + 3), tex, linear, blend);
        }
    }

    /**
     * This stub fills triangles on the CPU into the image, testing each pixel centre against the
     * edges, where the game hands its vertices to the GPU.
     */
    private void triangle(Vertex a, Vertex b, Vertex c, NativeImage tex, boolean linear, boolean blend) {
        float ax = a.x() * scale, ay = a.y() * scale, bx = b.x() * scale, by = b.y() * scale, cx = c.x() * scale, cy = c.y() * scale;
        float area = edge(ax, ay, bx, by, cx, cy);
        if (area == 0) return;
        if (area < 0) {
            triangle(a, c, b, tex, linear, blend);
            return;
        }
        int minX = Math.max(0, (int) Math.floor(Math.min(ax, Math.min(bx, cx)))), maxX = Math.min(image.m_84982_() - 1, (int) Math.ceil(Math.max(ax, Math.max(bx, cx))));
        int minY = Math.max(0, (int) Math.floor(Math.min(ay, Math.min(by, cy)))), maxY = Math.min(image.m_85084_() - 1, (int) Math.ceil(Math.max(ay, Math.max(by, cy))));
        float[] shader = RenderSystem.getShaderColor();
        for (int py = minY; py <= maxY; py++)
            for (int px = minX; px <= maxX; px++) {
                float qx = px + 0.5f, qy = py + 0.5f;
                float ea = edge(bx, by, cx, cy, qx, qy), eb = edge(cx, cy, ax, ay, qx, qy), ec = edge(ax, ay, bx, by, qx, qy);
                if (!inside(ea, cx - bx, cy - by) || !inside(eb, ax - cx, ay - cy) || !inside(ec, bx - ax, by - ay)) continue;
                float wa = ea / area, wb = eb / area, wc = ec / area;
                int color = a.color() == b.color() && b.color() == c.color() ? a.color() : mix(a.color(), b.color(), c.color(), wa, wb, wc);
                if (tex != null) {
                    float u = wa * a.u() + wb * b.u() + wc * c.u(), v = wa * a.v() + wb * b.v() + wc * c.v();
                    color = multiply(color, NativeImage.swapRB(tex.sample(u * tex.m_84982_(), v * tex.m_85084_(), linear)));
                }
                put(px, py, tint(color, shader), blend);
            }
    }

    private static float edge(float ax, float ay, float bx, float by, float px, float py) { return (bx - ax) * (py - ay) - (by - ay) * (px - ax); }
    private static boolean inside(float e, float dx, float dy) { return e > 0 || e == 0 && (dy < 0 || dy == 0 && dx > 0); }

    private static int mix(int a, int b, int c, float wa, float wb, float wc) {
        int out = 0;
        for (int s = 0; s < 32; s += 8) out |= Math.min(255, Math.round((a >>> s & 255) * wa + (b >>> s & 255) * wb + (c >>> s & 255) * wc)) << s;
        return out;
    }

    private static int multiply(int a, int b) {
        int out = 0;
        for (int s = 0; s < 32; s += 8) out |= ((a >>> s & 255) * (b >>> s & 255) + 127) / 255 << s;
        return out;
    }

    private static int tint(int argb, float[] c) {
        if (c[0] == 1f && c[1] == 1f && c[2] == 1f && c[3] == 1f) return argb;
        return multiply(argb, Math.round(c[3] * 255) << 24 | Math.round(c[0] * 255) << 16 | Math.round(c[1] * 255) << 8 | Math.round(c[2] * 255));
    }

    private void put(int x, int y, int argb, boolean blend) {
        int a = argb >>> 24;
        if (blend && a == 0) return;
        if (blend && a < 255) {
            int dst = NativeImage.swapRB(image.getPixelRGBA(x, y)), out = (a + (dst >>> 24) * (255 - a) / 255) << 24;
            for (int s = 0; s < 24; s += 8) out |= ((argb >>> s & 255) * a + (dst >>> s & 255) * (255 - a)) / 255 << s;
            argb = out;
        }
        image.setPixelRGBA(x, y, NativeImage.swapRB(argb));
    }
}
