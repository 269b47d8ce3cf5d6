// Stand-in of Minecraft 1.20.1's BufferBuilder for this project's build: collects vertices (position, uv) into a RenderedBuffer.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    public record Vertex(float x, float y, float z, float u, float v, int color) {}
    public record RenderedBuffer(List<Vertex> vertices, VertexFormat.Mode mode, VertexFormat format) {}

    private final List<Vertex> vertices = new ArrayList<>();
    private boolean building;
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private float x, y, z, u, v;

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        building = true;
        this.mode = mode;
        this.format = format;
        vertices.clear();
    }

    public boolean building() { return building; }

    @Override public VertexConsumer m_5483_(double x, double y, double z) {
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
        return this;
    }

    @Override public VertexConsumer m_7421_(float u, float v) {
        this.u = u;
        this.v = v;
        return this;
    }

    @Override public void m_5752_() {
        if (!building) throw new IllegalStateException("Not building!");
        // The colour is always stored as -1 because no colour can be set here, while the game's
        // builder stores the colour given for each vertex.
        vertices.add(new Vertex(x, y, z, u, v, -1));
    }

    public RenderedBuffer m_231175_() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        return new RenderedBuffer(List.copyOf(vertices), mode, format);
    }
}
