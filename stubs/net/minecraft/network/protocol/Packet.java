// Stand-in of Minecraft 1.20.1's Packet for this project's build.
package net.minecraft.network.protocol;

public interface Packet<T> {}
