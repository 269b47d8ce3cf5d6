/*
 * Keeps one ordered list of external snapshot providers and runs each in turn, first to capture a
 * player's state into one tag keyed by provider name, then to hand each stored entry back to its
 * provider on restore. init must run before captureAll or restoreAll; until then the list holds
 * only providers added through register. Each provider is gated by its config switch and its own
 * applicability test. A failure in one provider is logged and does not stop the others. Capture
 * and restore are timed under different profile labels.
 */
package com.example.returnbydeath.compat;

import com.example.returnbydeath.ModConfig;
import com.example.returnbydeath.ReturnByDeath;
import com.example.returnbydeath.SessionProfile;
import com.example.returnbydeath.compat.impl.BackpackedSnapshot;
import com.example.returnbydeath.compat.impl.BetterBloodOverlaySnapshot;
import com.example.returnbydeath.compat.impl.CorpseSnapshot;
import com.example.returnbydeath.compat.impl.CuriosSnapshot;
import com.example.returnbydeath.compat.impl.DoomedSnapshot;
import com.example.returnbydeath.compat.impl.EpicFightSnapshot;
import com.example.returnbydeath.compat.impl.FirstAidSnapshot;
import com.example.returnbydeath.compat.impl.FtbQuestsSnapshot;
import com.example.returnbydeath.compat.impl.NumismaticSnapshot;
import com.example.returnbydeath.compat.impl.Player2NpcSnapshot;
import com.example.returnbydeath.compat.impl.SavedDataSnapshot;
import com.example.returnbydeath.compat.impl.StarcatcherSnapshot;
import com.example.returnbydeath.compat.impl.VoxelDamageSnapshot;
import com.example.returnbydeath.compat.impl.WitherStormSnapshot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * Registro central dei provider di snapshot esterni.
 * <p>
 * Per aggiungere un nuovo mod: creare una classe che implementa
 * {@link com.example.returnbydeath.compat.IStorageSnapshot} e registrarla con
 * {@link #register(IStorageSnapshot)}.
 */
public class StorageSnapshotRegistry {

    /**
     * Registration order is the order of capture and restore; a plain ArrayList shared by all
     * callers with no locking.
     */
    private static final List<IStorageSnapshot> providers = new ArrayList<>();
    /**
     * Set before the built-ins are added, so a second init call returns at once instead of
     * registering every provider twice.
     */
    private static boolean initialized = false;

    // ======================== INIZIALIZZAZIONE ==================================================

    /**
     * Registra tutti i provider built-in. Le chiamate successive alla prima non hanno effetto.
     */
    public static void init() {
        if (initialized) return;
        initialized = true;

        register(new CuriosSnapshot());
        register(new NumismaticSnapshot());
        register(new WitherStormSnapshot());
        register(new VoxelDamageSnapshot());
        register(new SavedDataSnapshot());
        register(new FtbQuestsSnapshot());
        register(new BetterBloodOverlaySnapshot());
        register(new BackpackedSnapshot());
        register(new FirstAidSnapshot());
        register(new Player2NpcSnapshot());
        register(new EpicFightSnapshot());
        register(new CorpseSnapshot());
        register(new StarcatcherSnapshot());
        register(new DoomedSnapshot());

        ReturnByDeath.LOGGER.info("[RBD] StorageSnapshotRegistry: {} providers registered.", providers.size());
    }

    /** Registra un provider personalizzato. */
    public static void register(IStorageSnapshot provider) {
        // No duplicate check: a provider registered twice runs twice, and on capture the later
        // entry replaces the earlier one under the same name key.
        providers.add(provider);
        ReturnByDeath.LOGGER.debug("[RBD] Provider registered: {}", provider.name());
    }

    // ======================== CATTURA ===========================================================

    /**
     * Esegue {@link IStorageSnapshot#capture(ServerPlayer)} su tutti i provider applicabili.
     * Saltate silenziosamente le eccezioni (logga solo l'errore).
     *
     * @return CompoundTag con una voce per ogni provider applicabile; vuoto se nessuno.
     */
    public static CompoundTag captureAll(ServerPlayer player) {
        CompoundTag root = new CompoundTag();
        for (IStorageSnapshot provider : providers) {
            try {
                // Config is consulted on every call rather than at registration, so a disabled
                // compat is skipped even though it stays in the list.
                if (!ModConfig.isCompatEnabled(provider.name())) continue;
                if (!provider.isApplicable(player)) continue;
                // Only the capture call itself is timed; the label prefix cp.store keeps it apart
                // from the restore timing under store.
                long lap = System.nanoTime();
                CompoundTag snapshot = provider.capture(player);
                SessionProfile.lap("cp.store." + provider.name(), lap);
                // A null or empty result adds no key, so restoreAll later skips this provider
                // entirely.
                if (snapshot != null && !snapshot.m_128456_()) {
                    root.m_128365_(provider.name(), snapshot);
                    ReturnByDeath.LOGGER.debug("[RBD] Snapshot '{}' captured for {}.",
                            provider.name(), player.m_36316_().getName());
                }
            } catch (Exception e) {
                // Only the message is logged, without the stack trace, and this provider's key is
                // left out of the result.
                ReturnByDeath.LOGGER.error("[RBD] Error capturing provider '{}': {}", provider.name(), e.getMessage());
            }
        }
        // Example: with three enabled, applicable providers where one throws and one returns null,
        // the tag holds a single key.
        return root;
    }

    // ======================== RIPRISTINO ========================================================

    /**
     * Esegue {@link IStorageSnapshot#restore} su tutti i provider applicabili.
     * Il CompoundTag deve essere il risultato di {@link #captureAll(ServerPlayer)}.
     */
    public static void restoreAll(ServerPlayer player, CompoundTag data) {
        // A null or empty tag returns before any provider runs, so no provider state is touched.
        if (data == null || data.m_128456_()) return;
        for (IStorageSnapshot provider : providers) {
            try {
                if (!ModConfig.isCompatEnabled(provider.name())) continue;
                if (!provider.isApplicable(player)) continue;
                // Providers with no entry in the data are not called, so their current state is
                // left as it is.
                if (!data.m_128441_(provider.name())) continue;
                CompoundTag snapshot = data.m_128469_(provider.name());
                long lap = System.nanoTime();
                provider.restore(player, snapshot);
                SessionProfile.lap("store." + provider.name(), lap);
                ReturnByDeath.LOGGER.debug("[RBD] Storage '{}' restored for {}.",
                        provider.name(), player.m_36316_().getName());
            } catch (Exception e) {
                // The remaining providers still restore; a partial restore is possible.
                ReturnByDeath.LOGGER.error("[RBD] Error restoring provider '{}': {}", provider.name(), e.getMessage());
            }
        }
    }
}
