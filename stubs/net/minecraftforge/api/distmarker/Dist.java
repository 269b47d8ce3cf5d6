// Stand-in of Forge 47's Dist for this project's build.
package net.minecraftforge.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
