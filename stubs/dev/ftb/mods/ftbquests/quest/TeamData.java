// Stand-in of FTB Quests' TeamData: a team's progress per task.
package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftblibrary.snbt.SNBTCompoundTag;
import net.minecraft.server.level.ServerPlayer;

public class TeamData {
    private SNBTCompoundTag progress = new SNBTCompoundTag();

    public SNBTCompoundTag serializeNBT() { return SNBTCompoundTag.of(progress); }
    public void deserializeNBT(SNBTCompoundTag t) { progress = SNBTCompoundTag.of(t); }

    public static String console(ServerPlayer p, String task, String value) {
        TeamData d = ServerQuestFile.INSTANCE.getOrCreateTeamData(p);
        if (value != null) d.progress.m_128356_(task, Long.parseLong(value));
        return d.progress.toString();
    }
}
