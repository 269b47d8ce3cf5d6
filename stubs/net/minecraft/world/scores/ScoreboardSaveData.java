// Stand-in of Minecraft 1.20.1's ScoreboardSaveData for this project's build: a scoreboard to and from its tag.
package net.minecraft.world.scores;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

public class ScoreboardSaveData {
    private final Scoreboard board;

    public ScoreboardSaveData(Scoreboard board) { this.board = board; }

    /**
     * Only objective names and criteria, score values and team members are written; the game's
     * save also stores display names, render types, display slots and team settings.
     */
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag objs = new ListTag();
        for (Objective o : board.objectives.values()) {
            CompoundTag t = new CompoundTag();
            t.m_128359_("Name", o.getName());
            t.m_128359_("CriteriaName", o.getCriteria());
            objs.add(t);
        }
        tag.m_128365_("Objectives", objs);
        ListTag scores = new ListTag();
        board.scores.forEach((holder, m) -> m.forEach((obj, v) -> {
            CompoundTag t = new CompoundTag();
            t.m_128359_("Name", holder);
            t.m_128359_("Objective", obj);
            t.m_128405_("Score", v);
            scores.add(t);
        }));
        tag.m_128365_("PlayerScores", scores);
        ListTag teams = new ListTag();
        for (PlayerTeam team : board.teams.values()) {
            CompoundTag t = new CompoundTag();
            t.m_128359_("Name", team.getName());
            ListTag ps = new ListTag();
            team.getPlayers().forEach(p -> ps.add(new StringTag(p)));
            t.m_128365_("Players", ps);
            teams.add(t);
        }
        tag.m_128365_("Teams", teams);
        return tag;
    }

    public ScoreboardSaveData m_166102_(CompoundTag tag) {
        ListTag objs = tag.m_128437_("Objectives", 10);
        for (int i = 0; i < objs.size(); i++) board.addObjective(objs.m_128728_(i).m_128461_("Name"), objs.m_128728_(i).m_128461_("CriteriaName"));
        ListTag scores = tag.m_128437_("PlayerScores", 10);
        for (int i = 0; i < scores.size(); i++) {
            CompoundTag t = scores.m_128728_(i);
            Objective o = board.getObjective(t.m_128461_("Objective"));
            if (o != null) board.setScore(t.m_128461_("Name"), o, t.m_128451_("Score"));
        }
        ListTag teams = tag.m_128437_("Teams", 10);
        for (int i = 0; i < teams.size(); i++) {
            PlayerTeam team = board.addPlayerTeam(teams.m_128728_(i).m_128461_("Name"));
            ListTag ps = teams.m_128728_(i).m_128437_("Players", 8);
            for (int j = 0; j < ps.size(); j++) team.getPlayers().add(ps.getString(j));
        }
        return this;
    }
}
