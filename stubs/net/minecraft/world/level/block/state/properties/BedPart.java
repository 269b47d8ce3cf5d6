// Stand-in of Minecraft 1.20.1's BedPart for this project's build.
package net.minecraft.world.level.block.state.properties;

public enum BedPart { HEAD, FOOT; @Override public String toString() { return name().toLowerCase(); } }
