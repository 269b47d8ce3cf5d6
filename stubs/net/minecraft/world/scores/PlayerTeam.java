// Stand-in of Minecraft 1.20.1's PlayerTeam for this project's build.
package net.minecraft.world.scores;

import java.util.LinkedHashSet;
import java.util.Set;

public class PlayerTeam {
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();

    public PlayerTeam(String name) { this.name = name; }

    public String getName() { return name; }
    public Set<String> getPlayers() { return players; }
}
