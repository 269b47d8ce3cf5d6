// Stand-in of Minecraft 1.20.1's MapItem for this project's build.
package net.minecraft.world.item;

public class MapItem {
    public static String m_42848_(int id) { return "map_" + id; }
}
