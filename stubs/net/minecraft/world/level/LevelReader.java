// Stand-in of Minecraft 1.20.1's LevelReader for this project's build.
package net.minecraft.world.level;

public interface LevelReader {}
