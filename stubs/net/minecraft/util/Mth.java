// Stand-in of Minecraft 1.20.1's Mth for this project's build.
package net.minecraft.util;

public class Mth {
    /**
     * Exact Math.sin here; Minecraft's reads a lookup table.
     */
    public static float m_14031_(float radians) { return (float) Math.sin(radians); }
    public static float m_14089_(float radians) { return (float) Math.cos(radians); }
    public static float m_14036_(float value, float min, float max) { return value < min ? min : Math.min(value, max); }
    public static int m_14107_(double value) { return (int) Math.floor(value); }
    public static float m_14179_(float delta, float start, float end) { return start + delta * (end - start); }
}
