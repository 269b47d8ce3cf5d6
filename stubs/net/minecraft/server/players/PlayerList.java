// Stand-in of Minecraft 1.20.1's PlayerList for this project's build: joining, leaving, ops and player data files.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    /** Op permission levels by player name. */
    public final Map<String, Integer> ops = new LinkedHashMap<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> m_11314_() { return players; }
    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /**
     * Ops are matched by name here and saved in level.dat, while the game keys them by profile and
     * keeps them in ops.json.
     */
    public int getPermissionLevel(ServerPlayer p) { return ops.getOrDefault(p.getName(), 0); }

    private File dataFile(UUID id) { return server.m_129843_(LevelResource.f_78176_).resolve(id + ".dat").toFile(); }

    public ServerPlayer join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer p = new ServerPlayer(server, server.m_129783_(), new GameProfile(id, name));
        // A joining player starts at 0, 64, 0 unless its data file moves it, where the game uses
        // the world spawn.
        p.m_7678_(0, 64, 0, 0, 0);
        File f = dataFile(id);
        if (f.exists()) {
            try {
                p.m_20258_(NbtIo.m_128937_(f));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        players.add(p);
        server.m_129783_().m_7967_(p);
        broadcastSystemMessage(Component.literal(name + " joined the game"));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }

    public void save(ServerPlayer p) {
        File f = dataFile(p.m_20148_());
        f.getParentFile().mkdirs();
        try {
            NbtIo.m_128944_(p.saveWithoutId(new CompoundTag()), f);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void leave(ServerPlayer p) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        save(p);
        p.disconnect();
        p.level().removeEntity(p);
        players.remove(p);
        broadcastSystemMessage(Component.literal(p.getName() + " left the game"));
    }

    public void saveAll() { players.forEach(this::save); }

    public void broadcastSystemMessage(Component message) {
        System.out.println("[chat] " + message.getString());
        for (ServerPlayer p : players) server.toClient(p, message);
    }
}
