// Stand-in of Minecraft 1.20.1's RenderSystem for this project's build: the shader, shader textures, shader colour and blend state that draws read.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    private static ShaderInstance shader;
    private static final ResourceLocation[] textures = new ResourceLocation[12];
    private static final float[] color = {1f, 1f, 1f, 1f};
    private static boolean blend;

    private RenderSystem() {}

    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get(); }
    public static ShaderInstance getShader() { return shader; }
    public static void setShaderTexture(int unit, ResourceLocation texture) { textures[unit] = texture; }
    public static ResourceLocation getShaderTexture(int unit) { return textures[unit]; }

    public static void setShaderColor(float r, float g, float b, float a) {
        color[0] = r;
        color[1] = g;
        color[2] = b;
        color[3] = a;
    }

    public static float[] getShaderColor() { return color; }
    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    /**
     * This does nothing here, while the game's defaultBlendFunc sets the blend function to source
     * alpha and one minus source alpha.
     */
    public static void defaultBlendFunc() {}
    public static boolean isBlendEnabled() { return blend; }
}
