// Stand-in of Forge 47's ModList for this project's build: this mod, the game and Forge, plus the companion mods named in -Drbd.mods (comma-separated mod ids).
package net.minecraftforge.fml;

import java.util.Arrays;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) {
        if (Set.of("minecraft", "forge", "returnbydeath").contains(modId)) return true;
        return Arrays.asList(System.getProperty("rbd.mods", "").split(",")).contains(modId);
    }
}
