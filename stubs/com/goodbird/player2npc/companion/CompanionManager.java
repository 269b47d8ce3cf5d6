// Stand-in of Player2NPC's CompanionManager: a player's companions, in the player's persistent data, and a file each in the owner folder.
package com.goodbird.player2npc.companion;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

public class CompanionManager {
    private static final Map<ServerPlayer, CompanionManager> MANAGERS = new WeakHashMap<>();
    private final ServerPlayer owner;
    private ListTag companions = new ListTag();

    private CompanionManager(ServerPlayer owner) { this.owner = owner; }

    public static CompanionManager get(ServerPlayer player) { return MANAGERS.computeIfAbsent(player, CompanionManager::new); }

    public void writeToNbt() { owner.getPersistentData().m_128365_("companions", companions.m_6426_()); }
    public void readFromNbt() { companions = owner.getPersistentData().m_128437_("companions", 8).m_6426_(); }

    public static String console(ServerPlayer p, String key, String name) throws Exception {
        File dir = p.f_8924_.m_129843_(LevelResource.f_78182_).resolve("player2npc/persistentdata/owners/" + p.m_20148_()).toFile();
        if (name != null) {
            get(p).companions.add(StringTag.valueOf(name));
            get(p).writeToNbt();
            dir.mkdirs();
            Files.writeString(new File(dir, name + ".json").toPath(), name);
        }
        String[] files = dir.list();
        if (files != null) Arrays.sort(files);
        return get(p).companions + " files=" + Arrays.toString(files);
    }
}
