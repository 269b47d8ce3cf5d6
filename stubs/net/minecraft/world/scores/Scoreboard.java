// Stand-in of Minecraft 1.20.1's Scoreboard for this project's build: objectives, scores and teams.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {
    final Map<String, Objective> objectives = new LinkedHashMap<>();
    final Map<String, Map<String, Integer>> scores = new LinkedHashMap<>();
    final Map<String, PlayerTeam> teams = new LinkedHashMap<>();

    public Objective addObjective(String name, String criteria) {
        Objective o = new Objective(name, criteria);
        // An objective whose name is already taken is replaced here, whereas the game's Scoreboard
        // throws.
        objectives.put(name, o);
        return o;
    }

    public Objective getObjective(String name) { return objectives.get(name); }
    public Collection<Objective> m_83466_() { return objectives.values(); }
    public Collection<PlayerTeam> m_83491_() { return teams.values(); }

    public void m_83502_(Objective o) {
        objectives.remove(o.getName());
        for (Map<String, Integer> s : scores.values()) s.remove(o.getName());
    }

    public PlayerTeam addPlayerTeam(String name) { return teams.computeIfAbsent(name, PlayerTeam::new); }
    public void m_83475_(PlayerTeam t) { teams.remove(t.getName()); }

    public void setScore(String holder, Objective o, int value) { scores.computeIfAbsent(holder, k -> new LinkedHashMap<>()).put(o.getName(), value); }
    public Integer getScore(String holder, Objective o) { return scores.getOrDefault(holder, Map.of()).get(o.getName()); }
}
