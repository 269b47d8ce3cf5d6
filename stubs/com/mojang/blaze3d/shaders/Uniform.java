// Stand-in of Minecraft 1.20.1's Uniform for this project's build: a named float uniform that keeps its value.
package com.mojang.blaze3d.shaders;

public class Uniform extends AbstractUniform {
    private final String name;
    private float value;

    public Uniform(String name) { this.name = name; }

    @Override public void m_5985_(float value) { this.value = value; }
    public String getName() { return name; }
    public float getFloat() { return value; }
}
