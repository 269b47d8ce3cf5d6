package com.example.returnbydeath;

import com.example.returnbydeath.compat.StorageSnapshotRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Checkpoints, holders of Return by Death, and the shared rewind a holder's death starts.
 * A checkpoint keeps the player's own state (place, health, inventory, companion mods) in their
 * persistent data and starts a new era of the world's journal and snapshot.
 */
@Mod.EventBusSubscriber(modid = ReturnByDeath.MODID)
public final class EventsHandler {
    private EventsHandler() {}

    public static final String HOLDER_TAG = "RBD_Holder";
    public static final String CHECKPOINT_TAG = "RBD_Checkpoint";
    public static final String HISTORY_TAG = "RBD_CheckpointHistory";
    /** /rbd restore numbers the history 1 to 3. */
    static final int HISTORY_SIZE = 3;

    /** The holder whose death started the rewind that runs on the next server tick. */
    private static ServerPlayer pendingRewind;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        MiasmaManager.tick(event.getServer());
        if (pendingRewind != null) sharedRewind(event.getServer());
    }

    /** A holder with a checkpoint does not die: the world and every player go back. */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !isHolder(player)
                || checkpointAgeMillis(player) < 0) return;
        event.setCanceled(true);
        RbdNetwork.holderDied(player, event.getSource().getMsgId().equals("fall"));
        queueSharedRewind(player);
    }

    public static void saveCheckpoint(ServerPlayer player) {
        saveCheckpoint(player, true);
    }

    /** @param manual whether the player asked for it (/rbd save), as the log says */
    public static void saveCheckpoint(ServerPlayer player, boolean manual) {
        MinecraftServer server = player.f_8924_;
        SessionProfile.begin("checkpoint", server);
        WorldRewindManager.reset();
        FullRollbackManager.capture(server);
        CompoundTag cp = new CompoundTag();
        cp.m_128359_("Dim", player.level().m_46472_().m_135782_().toString());
        ListTag pos = new ListTag();
        for (double d : new double[]{player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_()})
            pos.add(DoubleTag.valueOf(d));
        cp.m_128365_("Pos", pos);
        cp.putFloat("Health", player.getHealth());
        cp.m_128365_("Inventory", player.getInventory().save(new ListTag()));
        cp.m_128365_("Mods", StorageSnapshotRegistry.captureAll(player));
        cp.m_128356_("Time", System.currentTimeMillis());
        CompoundTag data = player.getPersistentData();
        data.m_128365_(CHECKPOINT_TAG, cp);
        ListTag history = data.m_128437_(HISTORY_TAG, 10);
        history.add(0, cp.m_6426_());
        while (history.size() > HISTORY_SIZE) history.remove(history.size() - 1);
        data.m_128365_(HISTORY_TAG, history);
        SessionProfile.end("checkpoint", server);
        ReturnByDeath.LOGGER.info("[RBD] {} checkpoint saved for {}.", manual ? "Manual" : "Automatic",
                player.m_36316_().getName());
        RbdNetwork.loopStart(player);
    }

    /** Newest first. */
    public static List<CompoundTag> getCheckpointHistory(ServerPlayer player) {
        ListTag history = player.getPersistentData().m_128437_(HISTORY_TAG, 10);
        List<CompoundTag> out = new ArrayList<>();
        for (int i = 0; i < history.size(); i++) out.add(history.m_128728_(i));
        return out;
    }

    public static String checkpointAgeLabel(CompoundTag checkpoint) {
        long ms = System.currentTimeMillis() - checkpoint.m_128454_("Time");
        return (ms / 60000) + "m " + ((ms / 1000) % 60) + "s ago";
    }

    /** Puts the player back as at history entry index (0 = newest); false when that slot is empty. */
    public static boolean restoreFromCheckpoint(ServerPlayer player, int index) {
        List<CompoundTag> history = getCheckpointHistory(player);
        if (index < 0 || index >= history.size()) return false;
        restorePlayer(player, history.get(index));
        return true;
    }

    private static void restorePlayer(ServerPlayer player, CompoundTag cp) {
        ResourceLocation dim = ResourceLocation.m_135820_(cp.m_128461_("Dim"));
        ServerLevel level = dim == null ? null : player.f_8924_.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, dim));
        ListTag pos = cp.m_128437_("Pos", 6);
        player.teleportTo(level == null ? player.m_284548_() : level, pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2),
                (float) pos.m_128772_(3), (float) pos.m_128772_(4));
        player.setHealth(cp.getFloat("Health"));
        player.getInventory().load(cp.m_128437_("Inventory", 10));
        StorageSnapshotRegistry.restoreAll(player, cp.m_128469_("Mods"));
    }

    public static boolean isHolderFlag(ServerPlayer player) {
        return player.getPersistentData().getBoolean(HOLDER_TAG);
    }

    /** The flag, and the player takes part in the world: a spectator carries nothing. */
    public static boolean isHolder(ServerPlayer player) {
        return isHolderFlag(player) && !player.m_5833_();
    }

    public static void setHolder(ServerPlayer player, boolean holder) {
        player.getPersistentData().putBoolean(HOLDER_TAG, holder);
    }

    /** Takes the authority away, and the checkpoints it would have returned to. */
    public static void removeAuthority(ServerPlayer player) {
        setHolder(player, false);
        player.getPersistentData().m_128473_(CHECKPOINT_TAG);
        player.getPersistentData().m_128473_(HISTORY_TAG);
    }

    /** Negative when the player has no checkpoint. */
    public static long checkpointAgeMillis(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128425_(CHECKPOINT_TAG, 10)) return -1;
        return System.currentTimeMillis() - data.m_128469_(CHECKPOINT_TAG).m_128454_("Time");
    }

    /** Frees the player from a rewind that never landed: the queued one is dropped, recording resumes. */
    public static void unstuck(ServerPlayer player, MinecraftServer server) {
        if (pendingRewind == player) pendingRewind = null;
        WorldRewindManager.isRewinding = false;
        RewindAftermath.flush(server);
        if (player.getHealth() <= 0) player.setHealth(player.getMaxHealth());
    }

    /** The rewind of a holder's death, run on the next server tick. */
    public static void queueSharedRewind(ServerPlayer player) {
        if (pendingRewind == null) pendingRewind = player;
    }

    private static void sharedRewind(MinecraftServer server) {
        ServerPlayer holder = pendingRewind;
        pendingRewind = null;
        SessionProfile.begin("rewind", server);
        WorldRewindManager.rewind(server.m_129783_());
        FullRollbackManager.restore(server);
        for (ServerPlayer p : new ArrayList<>(server.m_6846_().m_11314_())) {
            if (!p.getPersistentData().m_128425_(CHECKPOINT_TAG, 10)) continue;
            restorePlayer(p, p.getPersistentData().m_128469_(CHECKPOINT_TAG));
            RbdNetwork.rewound(p);
        }
        SessionProfile.end("rewind", server);
        ReturnByDeath.LOGGER.info("[RBD] {} returned by death.", holder.m_36316_().getName());
    }

    public static void startTestFlashback(ServerPlayer player) {
        RbdNetwork.testFlashback(player);
    }

    public static void playTabooScene(ServerPlayer player, int stage) {
        UnseenHandEntity.playTaboo(player, stage);
    }
}
