// Stand-in of Minecraft 1.20.1's MobCategory for this project's build.
package net.minecraft.world.entity;

public enum MobCategory { MISC }
