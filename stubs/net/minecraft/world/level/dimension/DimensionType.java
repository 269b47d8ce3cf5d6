// Stand-in of Minecraft 1.20.1's DimensionType for this project's build.
package net.minecraft.world.level.dimension;

import java.nio.file.Path;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class DimensionType {
    public static Path m_196975_(ResourceKey<Level> dim, Path root) {
        if (dim == Level.f_46428_) return root;
        if (dim == Level.END) return root.resolve("DIM1");
        if (dim == Level.NETHER) return root.resolve("DIM-1");
        return root.resolve("dimensions").resolve(dim.m_135782_().getNamespace()).resolve(dim.m_135782_().getPath());
    }
}
