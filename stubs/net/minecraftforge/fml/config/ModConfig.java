// Stand-in of Forge 47's ModConfig for this project's build.
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }
}
