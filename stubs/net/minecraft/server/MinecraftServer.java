// Stand-in of Minecraft 1.20.1's MinecraftServer for this project's build: a world folder, its levels, players, rules, scoreboard, boss bars and ticks.
package net.minecraft.server;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.bossevents.CustomBossEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.scores.ScoreboardSaveData;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

public class MinecraftServer {
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final GameRules gameRules = new GameRules();
    private final ServerScoreboard scoreboard = new ServerScoreboard();
    private final CustomBossEvents bossEvents = new CustomBossEvents();
    private final Commands commands = new Commands();
    private int tickCount;
    /** Where a chat line for a player goes on its way to that player's client. */
    public BiConsumer<ServerPlayer, Component> clientChat = (p, m) -> {};

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir.toAbsolutePath().normalize();
        this.worldDir.toFile().mkdirs();
        // Game rules, game time, scoreboard, boss bars and op levels all live in level.dat in this
        // stub, while the game keeps the scoreboard in data/scoreboard.dat and ops in ops.json.
        for (ResourceKey<Level> dim : new ResourceKey[]{Level.f_46428_, Level.NETHER, Level.END})
            levels.put(dim, new ServerLevel(this, dim, DimensionType.m_196975_(dim, this.worldDir).toFile()));
        File f = levelDat();
        if (f.exists()) {
            try {
                CompoundTag t = NbtIo.m_128937_(f);
                gameRules.load(t.m_128469_("GameRules"));
                for (ServerLevel l : levels.values()) l.setGameTime(t.m_128454_("Time"));
                new ScoreboardSaveData(scoreboard).m_166102_(t.m_128469_("Scoreboard"));
                bossEvents.m_136295_(t.m_128469_("CustomBossEvents"));
                CompoundTag ops = t.m_128469_("Ops");
                for (String k : ops.m_128431_()) playerList.ops.put(k, ops.m_128451_(k));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private File levelDat() { return worldDir.resolve("level.dat").toFile(); }

    /** The start: commands are registered, then the server is ready. */
    public void start() {
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    public Iterable<ServerLevel> m_129785_() { return levels.values(); }
    public ServerLevel m_129880_(ResourceKey<Level> dim) { return levels.get(dim); }
    public Path m_129843_(LevelResource r) { return worldDir.resolve(r.getId()); }
    public ServerScoreboard m_129896_() { return scoreboard; }
    public CustomBossEvents m_129901_() { return bossEvents; }
    public int m_129921_() { return tickCount; }
    public PlayerList m_6846_() { return playerList; }
    public PlayerList getPlayerList() { return playerList; }
    public GameRules getGameRules() { return gameRules; }
    public Commands getCommands() { return commands; }
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null, 4); }

    public void toClient(ServerPlayer p, Component message) { clientChat.accept(p, message); }

    /**
     * No autosave runs here, unlike the game's server, which saves all levels on a fixed tick
     * interval.
     */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel l : levels.values()) l.tick();
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    public void saveAll() {
        playerList.saveAll();
        for (ServerLevel l : levels.values()) {
            l.save();
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Save(l));
        }
        CompoundTag t = new CompoundTag();
        t.m_128365_("GameRules", gameRules.save());
        t.m_128356_("Time", m_129783_().m_46467_());
        t.m_128365_("Scoreboard", new ScoreboardSaveData(scoreboard).m_7176_(new CompoundTag()));
        t.m_128365_("CustomBossEvents", bossEvents.m_136307_());
        CompoundTag ops = new CompoundTag();
        playerList.ops.forEach(ops::m_128405_);
        t.m_128365_("Ops", ops);
        worldDir.toFile().mkdirs();
        try {
            NbtIo.m_128944_(t, levelDat());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (ServerPlayer p : new ArrayList<>(playerList.getPlayers())) playerList.leave(p);
        saveAll();
    }
}
