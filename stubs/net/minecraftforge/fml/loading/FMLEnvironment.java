// Stand-in of Forge 47's FMLEnvironment for this project's build: the run holds a server and the one stand-in client, as single player does.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
