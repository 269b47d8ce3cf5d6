// Stand-in of Minecraft 1.20.1's LocalPlayer for this project's build: the client's own player, by name.
package net.minecraft.client.player;

public class LocalPlayer {
    private final String name;

    public LocalPlayer(String name) { this.name = name; }

    public String getScoreboardName() { return name; }
}
