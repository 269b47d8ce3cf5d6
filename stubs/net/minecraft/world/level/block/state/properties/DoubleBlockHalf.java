// Stand-in of Minecraft 1.20.1's DoubleBlockHalf for this project's build.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf { UPPER, LOWER; @Override public String toString() { return name().toLowerCase(); } }
