// Stand-in of Minecraft 1.20.1's scoreboard Objective for this project's build.
package net.minecraft.world.scores;

public class Objective {
    private final String name, criteria;

    public Objective(String name, String criteria) { this.name = name; this.criteria = criteria; }

    public String getName() { return name; }
    public String getCriteria() { return criteria; }
}
