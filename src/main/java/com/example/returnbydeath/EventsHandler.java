package com.example.returnbydeath;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = ReturnByDeath.MODID)
public final class EventsHandler {
    private EventsHandler() {}

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        MiasmaManager.tick(event.getServer());
    }

    public static void saveCheckpoint(ServerPlayer player) {}
    public static void saveCheckpoint(ServerPlayer player, boolean announce) {}
    public static List<CompoundTag> getCheckpointHistory(ServerPlayer player) { return List.of(); }
    public static String checkpointAgeLabel(CompoundTag checkpoint) { return ""; }
    public static boolean restoreFromCheckpoint(ServerPlayer player, int index) { return false; }
    public static boolean isHolder(ServerPlayer player) { return false; }
    public static boolean isHolderFlag(ServerPlayer player) { return false; }
    public static void setHolder(ServerPlayer player, boolean holder) {}
    public static void removeAuthority(ServerPlayer player) {}
    public static long checkpointAgeMillis(ServerPlayer player) { return -1; }
    public static void unstuck(ServerPlayer player, MinecraftServer server) {}
    public static void queueSharedRewind(ServerPlayer player) {}
    public static void startTestFlashback(ServerPlayer player) {}
    public static void playTabooScene(ServerPlayer player, int stage) {}
}
