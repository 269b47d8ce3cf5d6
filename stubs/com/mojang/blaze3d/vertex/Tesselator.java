// Stand-in of Minecraft 1.20.1's Tesselator for this project's build: the shared BufferBuilder.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder();

    public static Tesselator m_85913_() { return INSTANCE; }
    public BufferBuilder m_85915_() { return builder; }
    public void end() { BufferUploader.m_231202_(builder.m_231175_()); }
}
