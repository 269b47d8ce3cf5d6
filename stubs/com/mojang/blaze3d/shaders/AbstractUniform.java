// Stand-in of Minecraft 1.20.1's AbstractUniform for this project's build: the dummy uniform, whose setters do nothing.
package com.mojang.blaze3d.shaders;

public class AbstractUniform {
    public void m_5985_(float value) {}
}
