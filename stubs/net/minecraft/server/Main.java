// Stand-in of Minecraft 1.20.1's dedicated server start for this project's build: the console that starts the server on a world folder, loads the mod as Forge would, and plays the host's part line by line from standard input.
package net.minecraft.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.UUID;
import launch.MixinLauncher;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.bossevents.CustomBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.scores.Objective;
import net.minecraft.client.Minecraft;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.simple.SimpleChannel;

public class Main {
    private static MinecraftServer server;
    private static boolean restart;

    /** args: the world folder (default "world"); the game folder with config/ is its parent. */
    public static void main(String[] args) throws Throwable {
        Path world = Path.of(args.length > 0 ? args[0] : "world").toAbsolutePath();
        // Loads only this one mod class by name, while Forge finds mods by scanning the jars in
        // the mods folder.
        ModLoader.load(Class.forName("com.example.returnbydeath.ReturnByDeath"), world.getParent());
        server = new MinecraftServer(world);
        Minecraft mc = Minecraft.m_91087_();
        server.clientChat = (p, m) -> { if (p == SimpleChannel.clientPlayer) mc.f_91065_.m_93076_().addMessage(m); };
        server.start();
        System.out.println("[console] server started on " + world);
        // Each line is one scripted step from standard input, while the game's server console has
        // no such actions and no # comment lines.
        for (String line; (line = readLine(System.in)) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                if (!run(line)) break;
            } catch (RuntimeException e) {
                System.out.println("[console] error: " + e);
            }
        }
        if (restart) MixinLauncher.launch(Main.class.getName(), args);
    }

    /** One line from stdin, read byte by byte so that nothing is buffered away from a restarted console. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) return b.size() == 0 ? null : b.toString();
            b.write(c);
        }
        return b.toString().replace("\r", "");
    }

    private static ServerPlayer player(String name) {
        ServerPlayer p = server.getPlayerList().getPlayerByName(name);
        if (p == null) throw new IllegalArgumentException("no player " + name);
        return p;
    }

    private static BlockPos pos(String[] a, int i) { return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2])); }

    /** "stone", "red_bed[facing=north,part=foot]" */
    private static BlockState state(String s) {
        int br = s.indexOf('[');
        Block b = Blocks.f_50016_ == null ? null : Block.REGISTRY.get(new ResourceLocation(br < 0 ? s : s.substring(0, br)));
        if (b == null) throw new IllegalArgumentException("no block " + s);
        BlockState st = b.m_49966_();
        if (br >= 0) for (String kv : s.substring(br + 1, s.length() - 1).split(",")) {
            String[] p = kv.split("=");
            st = with(st, p[0], p[1]);
        }
        return st;
    }

    private static BlockState with(BlockState st, String name, String value) {
        for (BlockState c : st.m_60734_().getStates()) {
            String want = st.toString().replaceAll(name + "=[a-z_]+", name + "=" + value);
            if (c.toString().equals(want)) return c;
        }
        throw new IllegalArgumentException("no property " + name + "=" + value + " on " + st);
    }

    private static Entity entity(String uuid) {
        for (ServerLevel l : server.m_129785_()) {
            Entity e = l.m_8791_(UUID.fromString(uuid));
            if (e != null) return e;
        }
        throw new IllegalArgumentException("no entity " + uuid);
    }

    /** A companion mod's stand-in: its console hook sets key to value and shows the player's state; other mods keep "mod:key" in the player's persistent data. */
    private static Object modstate(ServerPlayer p, String mod, String key, String value) throws Exception {
        for (String c : ("curios=top.theillusivec4.curios.api.CuriosApi numismatics=dev.ithundxr.createnumismatics.Numismatics "
                + "witherstormmod=nonamecrackers2.witherstormmod.common.entity.WitherStormEntity ftbquests=dev.ftb.mods.ftbquests.quest.TeamData "
                + "betterbloodoverlay=tailorworks.betterbloodoverlay_1_20_1.BloodHitHandler backpacked=com.mrcrayfish.backpacked.Backpacked "
                + "firstaid=ichttt.mods.firstaid.api.damagesystem.AbstractPlayerDamageModel player2npc=com.goodbird.player2npc.companion.CompanionManager "
                + "epicfight=yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch corpse=de.maxhenkel.corpse.corelib.death.DeathManager "
                + "doomedmatu=net.mattlives.doomedmatu.capability.DoomedData twilightforest=twilightforest.world.components.structures.start.TFStructureStart").split(" "))
            if (c.startsWith(mod + "=")) return Class.forName(c.substring(mod.length() + 1)).getMethod("console", ServerPlayer.class, String.class, String.class).invoke(null, p, key, value);
        if (value != null) p.getPersistentData().m_128359_(mod + ":" + key, value);
        return p.getPersistentData().m_128461_(mod + ":" + key);
    }

    /** Runs one console line; false ends the console. */
    private static boolean run(String line) throws Exception {
        String[] a = line.split(" +");
        ServerLevel ow = server.m_129783_();
        switch (a[0]) {
            case "as" -> server.getCommands().performPrefixedCommand(player(a[1]).m_20203_(), line.substring(line.indexOf(a[2], 3 + a[1].length())));
            case "join" -> {
                if (SimpleChannel.clientPlayer == null) Minecraft.m_91087_().joinWorld(a[1]);
                ServerPlayer p = server.getPlayerList().join(a[1]);
                if (SimpleChannel.clientPlayer == null) SimpleChannel.clientPlayer = p;
            }
            case "leave" -> {
                ServerPlayer p = player(a[1]);
                server.getPlayerList().leave(p);
                if (SimpleChannel.clientPlayer == p) { SimpleChannel.clientPlayer = null; Minecraft.m_91087_().leaveWorld(); }
            }
            case "op" -> server.getPlayerList().ops.put(a[1], a.length > 2 ? Integer.parseInt(a[2]) : 4);
            case "tick" -> {
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) {
                    // Server and client tick in lockstep on this one thread, whereas the game runs
                    // its server on a thread of its own, apart from the client's frames.
                    server.tick();
                    // The game draws frames between its ticks, so each client tick finds a fresh frame in the
                    // main render target: the world view and HUD, then the open screen.
                    Minecraft.m_91087_().renderFrame();
                    MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
                    Minecraft.m_91087_().tick();
                    MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
                }
            }
            case "click" -> Minecraft.m_91087_().click(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
            case "png" -> Minecraft.m_91087_().saveScreenPng(Path.of(a[1]));
            case "chatlines" -> { for (String l : Minecraft.m_91087_().f_91065_.m_93076_().visibleLines()) System.out.println("[client] chat line: " + l); }
            case "sleep" -> Thread.sleep(Long.parseLong(a[1]));
            case "move" -> {
                ServerPlayer p = player(a[1]);
                p.m_7678_(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]), a.length > 5 ? Float.parseFloat(a[5]) : p.getYRot(), 0);
            }
            case "give" -> player(a[1]).getInventory().add(new ItemStack(a[2], a.length > 3 ? Integer.parseInt(a[3]) : 1));
            case "chat" -> server.getPlayerList().broadcastSystemMessage(Component.literal("<" + a[1] + "> " + line.substring(line.indexOf(a[1]) + a[1].length()).trim()));
            case "hurt" -> player(a[1]).hurt(new DamageSource(a.length > 3 ? a[3] : "generic", null), Float.parseFloat(a[2]));
            case "kill" -> player(a[1]).hurt(new DamageSource(a.length > 2 ? a[2] : "generic", null), Float.MAX_VALUE);
            case "respawn" -> player(a[1]).respawn();
            case "place" -> ow.m_7731_(pos(a, 1), state(a[4]), 3);
            case "break" -> ow.destroyBlock(pos(a, 1), false);
            case "block" -> { BlockEntity be = ow.m_7702_(pos(a, 1)); System.out.println("[console] " + ow.m_8055_(pos(a, 1)) + (be == null ? "" : " " + be.getData())); }
            case "bedata" -> {
                BlockEntity be = ow.m_7702_(pos(a, 1));
                be.getData().m_128359_(a[4], a[5]);
                be.m_6596_();
            }
            case "summon" -> {
                Entity vehicle = null;
                for (String type : a.length > 5 ? new String[]{a[1], a[5]} : new String[]{a[1]}) {
                    Entity e = EntityType.REGISTRY.get(new ResourceLocation(type)).m_20615_(ow);
                    e.m_7678_(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]), 0, 0);
                    if (vehicle != null) e.startRiding(vehicle);
                    ow.m_7967_(e);
                    System.out.println("[console] summoned " + e.m_20148_());
                    vehicle = e;
                }
            }
            case "killentity" -> entity(a[1]).kill();
            case "entities" -> { for (Entity e : ow.m_8583_()) System.out.println("[console] " + e); }
            case "player" -> { ServerPlayer p = player(a[1]); System.out.println("[console] " + p + " health=" + p.getHealth() + " alive=" + p.m_6084_() + " inventory=" + p.getInventory()); }
            case "objective" -> server.m_129896_().addObjective(a[1], a.length > 2 ? a[2] : "dummy");
            case "score" -> {
                Objective o = server.m_129896_().getObjective(a[2]);
                if (a.length > 3) server.m_129896_().setScore(a[1], o, Integer.parseInt(a[3]));
                else System.out.println("[console] " + (o == null ? "no objective " + a[2] : a[1] + " " + a[2] + " = " + server.m_129896_().getScore(a[1], o)));
            }
            case "bossbar" -> server.m_129901_().create(new ResourceLocation(a[1]), a[2]);
            case "bossbars" -> { for (CustomBossEvent e : server.m_129901_().m_136304_()) System.out.println("[console] bossbar " + e.getTextId() + " " + e.getName()); }
            case "stat" -> {
                ServerStatsCounter stats = player(a[1]).m_8951_();
                if (a.length > 3) stats.setValue(a[2], Integer.parseInt(a[3]));
                System.out.println("[console] " + a[1] + " " + a[2] + " = " + stats.getValue(a[2]));
            }
            case "raid" -> ow.m_8905_().start(pos(a, 1));
            case "raids" -> { for (Raid r : ow.m_8905_().all()) System.out.println("[console] raid at " + r.getCenter().m_123341_() + " " + r.getCenter().m_123342_() + " " + r.getCenter().m_123343_()); }
            case "gamerule" -> System.out.println(server.getGameRules().set(a[1], a[2]) ? "[console] gamerule " + a[1] + " = " + a[2] : "[console] no gamerule " + a[1]);
            case "modstate" -> System.out.println("[console] " + a[2] + ": " + modstate(player(a[1]), a[2], a.length > 3 ? a[3] : null, a.length > 4 ? a[4] : null));
            case "load" -> ow.m_7726_().getChunk(Integer.parseInt(a[1]), Integer.parseInt(a[2]), true);
            case "unload" -> ow.m_7726_().unload(Integer.parseInt(a[1]), Integer.parseInt(a[2]));
            case "save" -> server.saveAll();
            case "stop" -> { server.stop(); return false; }
            case "restart" -> { server.stop(); restart = true; return false; }
            default -> {
                // Minecraft's dedicated server console runs every line as a command, with or
                // without a slash, while here only slash lines reach the dispatcher and any other
                // line must name a console action.
                if (!line.startsWith("/")) throw new IllegalArgumentException("unknown console action " + a[0]);
                server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
            }
        }
        return true;
    }
}
