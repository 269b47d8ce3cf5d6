// Stand-in of Minecraft 1.20.1's Registry for this project's build: only a type for registry keys.
package net.minecraft.core;

public interface Registry<T> {}
