// Stand-in of Minecraft 1.20.1's VertexFormat for this project's build: says whether vertices carry texture coordinates.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode { TRIANGLES, QUADS }

    private final String name;
    private final boolean uv;

    public VertexFormat(String name, boolean uv) {
        this.name = name;
        this.uv = uv;
    }

    public boolean hasUv() { return uv; }
    @Override public String toString() { return name; }
}
