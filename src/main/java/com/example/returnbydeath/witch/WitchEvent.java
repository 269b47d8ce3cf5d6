package com.example.returnbydeath.witch;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.example.returnbydeath.EventsHandler;
import com.example.returnbydeath.RbdNetwork;
import com.example.returnbydeath.ReturnByDeath;
import com.google.common.collect.Lists;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The witch's event: she appears before a player (the scene) and asks on their client whether they
 * can accept all her love. Yes gives them her love, Return by Death; No, or no answer in time, and
 * she goes away.
 */
@Mod.EventBusSubscriber(modid = ReturnByDeath.MODID)
public final class WitchEvent {
    private WitchEvent() {}

    /** How long the question waits for an answer. */
    static final int SECONDS = 10;

    /** A player's event: the witch who came, the ticks left to answer (0: not asking), how it ended. */
    private static final class Ev { WitchOfEnvyEntity witch; int left; String end = "she is gone."; }

    private static final Map<UUID, Ev> EVENTS = new HashMap<>();

    /** The witch appears 5 blocks ahead of the player, at their height, and roots them. */
    public static void scene(ServerPlayer player) {
        Ev old = EVENTS.get(player.getUUID());
        if (old != null) end(player, old, null);
        Ev e = new Ev();
        e.witch = WitchOfEnvyEntity.spawn(player,
                player.position().add(Vec3.directionFromRotation(0, player.getYRot()).scale(5)), true);
        e.witch.roots(player, 24);
        EVENTS.put(player.getUUID(), e);
    }

    /** The scene, then her question on the player's client; unless forced, not while she is asking. */
    public static void begin(ServerPlayer player, boolean forced) {
        Ev e = EVENTS.get(player.getUUID());
        if (!forced && e != null && e.left > 0) return;
        scene(player);
        EVENTS.get(player.getUUID()).left = SECONDS * 20;
        RbdNetwork.witchQuestion(player, SECONDS);
    }

    /** The player's answer, from their client; only while she is asking. */
    public static void answer(ServerPlayer player, boolean yes) {
        Ev e = EVENTS.get(player.getUUID());
        if (e == null || e.left <= 0) return;
        e.left = 0;
        if (yes && !EventsHandler.isHolderFlag(player)) {
            EventsHandler.setHolder(player, true);
            player.sendSystemMessage(Component.literal("§5[Re:Zero] §oThe witch's love has found you."));
        }
        end(player, e, yes ? "answered Yes." : "answered No; she went away.");
    }

    public static String status(ServerPlayer player) {
        Ev e = EVENTS.get(player.getUUID());
        if (e == null) return "no event.";
        if (e.left > 0) return "she asks; " + (e.left + 19) / 20 + "s left to answer.";
        return e.witch.isRemoved() ? e.end : "she stands before them.";
    }

    /** Every witch in the level goes, and the events she came for end. */
    public static int clearAll(ServerLevel level) {
        int n = 0;
        for (ServerPlayer p : level.m_7654_().getPlayerList().getPlayers()) {
            Ev e = EVENTS.get(p.getUUID());
            if (e != null && !e.witch.isRemoved() && e.witch.level() == level) {
                end(p, e, "she was sent away.");
                n++;
            }
        }
        for (Entity w : Lists.newArrayList(level.m_8583_()))
            if (w instanceof WitchOfEnvyEntity) {
                w.discard();
                n++;
            }
        return n;
    }

    /** An unanswered question ends when its time is up. */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        for (ServerPlayer p : event.getServer().getPlayerList().getPlayers()) {
            Ev e = EVENTS.get(p.getUUID());
            if (e == null || e.left <= 0) continue;
            if (e.left == 1) end(p, e, "gave no answer; she went away.");
            else e.left--;
        }
    }

    /** She goes; a question still open on the client is closed. */
    private static void end(ServerPlayer player, Ev e, String how) {
        if (e.left > 0) RbdNetwork.witchQuestion(player, 0);
        e.left = 0;
        e.end = how;
        e.witch.discard();
    }
}
