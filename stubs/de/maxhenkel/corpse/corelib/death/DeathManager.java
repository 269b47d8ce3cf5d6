// Stand-in of Corpse's DeathManager: the deaths recorded for each player.
package de.maxhenkel.corpse.corelib.death;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class DeathManager {
    private static final Map<UUID, List<Death>> DEATHS = new HashMap<>();

    public static List<Death> getDeaths(ServerPlayer player) { return DEATHS.computeIfAbsent(player.m_20148_(), k -> new ArrayList<>()); }

    public static void removeDeath(ServerLevel level, Death death) { DEATHS.values().forEach(l -> l.remove(death)); }

    public static String console(ServerPlayer p, String key, String cause) {
        if (cause != null) getDeaths(p).add(new Death(cause));
        return getDeaths(p).toString();
    }
}
