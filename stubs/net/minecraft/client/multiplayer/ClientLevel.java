// Stand-in of Minecraft 1.20.1's ClientLevel for this project's build: a marker that the client is in a world.
package net.minecraft.client.multiplayer;

public class ClientLevel {}
