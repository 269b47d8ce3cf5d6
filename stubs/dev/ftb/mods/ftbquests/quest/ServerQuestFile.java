// Stand-in of FTB Quests' ServerQuestFile: the quest file and each team's data (a team per player here).
package dev.ftb.mods.ftbquests.quest;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.entity.Entity;

public class ServerQuestFile {
    public static final ServerQuestFile INSTANCE = new ServerQuestFile();
    private final Map<UUID, TeamData> teams = new ConcurrentHashMap<>();

    public TeamData getOrCreateTeamData(Entity player) { return teams.computeIfAbsent(player.m_20148_(), k -> new TeamData()); }
}
