// Stand-in of Minecraft 1.20.1's DefaultVertexFormat for this project's build.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat POSITION_TEX = new VertexFormat("position_tex", true);
    public static final VertexFormat f_85817_ = POSITION_TEX;
    public static final VertexFormat POSITION_COLOR = new VertexFormat("position_color", false);
}
