/*
 * Saves and reloads the player's team quest data through the default capture and restore. The
 * quest file's static INSTANCE is the object getOrCreateTeamData is called on.
 */
package com.example.returnbydeath.compat.impl;

import java.lang.reflect.Field;

import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;

/** FTB Quests: the quest progress of the player's team (TeamData serializeNBT / deserializeNBT). */
public class FtbQuestsSnapshot extends ModSnapshot {
    private static Field file;

    public FtbQuestsSnapshot() { super("FtbQuests", "ftbquests"); }

    @Override void resolve() throws Exception {
        String quests = "dev.ftb.mods.ftbquests.quest.";
        file = Class.forName(quests + "ServerQuestFile").getField("INSTANCE");
        get = method(quests + "ServerQuestFile", "getOrCreateTeamData", ServerPlayer.class);
        write = method(quests + "TeamData", "serializeNBT");
        read = method(quests + "TeamData", "deserializeNBT", Tag.class);
        // convert wraps a saved tag in the library's SNBT compound type when deserializeNBT's
        // parameter does not accept the tag as it is; see ModSnapshot.restore.
        convert = method("dev.ftb.mods.ftblibrary.snbt.SNBTCompoundTag", "of", Tag.class);
    }

    @Override Object holder(ServerPlayer player) {
        try {
            // INSTANCE is read at each call. While it is null, holder returns null, so the default
            // capture stores no data and restore does nothing.
            Object instance = file.get(null);
            return instance == null ? null : call(get, instance, player);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
