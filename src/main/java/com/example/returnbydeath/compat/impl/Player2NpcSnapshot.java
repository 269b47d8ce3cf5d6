package com.example.returnbydeath.compat.impl;

import com.example.returnbydeath.ReturnByDeath;
import com.example.returnbydeath.compat.IStorageSnapshot;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.fml.ModList;

/**
 * Snapshot Player2NPC: le chiavi dei companion nel persistent data del titolare, gestite dal
 * {@code CompanionManager}, e i file della cartella owner del titolare, esclusi i file di
 * preferenza.
 */
public class Player2NpcSnapshot implements IStorageSnapshot {

    /**
     * These keys are both what gets captured and what restore clears, so a key added here is wiped
     * on restore when absent from the snapshot.
     */
    private static final List<String> KEYS = List.of(
            "companions", "despawnedCompanions", "companionLocations",
            "companionManualDismissBarriers", "companionCanonicalProvenance",
            "companionPendingModelNotes", "companionReportedQuarantineTombstones");

    /** Preference della cartella legata al TITOLARE: configurazione attuale, non
     * stato: non si congela (né catturate né cancellate al ripristino). */
    private static final Set<String> OWNER_PREFS = Set.of(
            "botblacklist.json", "userblacklist.json", "botwhitelist.json",
            "userwhitelist.json", "user-settings.json");

    private static final String NBT = "nbt";
    private static final String FILES = "files";

    private static Boolean modPresent = null;

    // API del mod risolta UNA volta per riflessione
    private static boolean resolved = false;
    private static Method get, readFromNbt, writeToNbt, persistentData;

    @Override
    public String name() {
        return "Player2NPC";
    }

    @Override
    public boolean isApplicable(ServerPlayer player) {
        // Mod presence is looked up once and cached for the rest of the run.
        if (modPresent == null) {
            modPresent = ModList.get().isLoaded("player2npc");
        }
        return modPresent;
    }

    /**
     * Synchronized so the reflective lookup runs at most once.
     */
    private static synchronized void resolve() {
        if (resolved) return;
        // Set before the lookup, so a failed resolution is never retried.
        resolved = true;
        try {
            Class<?> manager = Class.forName("com.goodbird.player2npc.companion.CompanionManager");
            get = manager.getMethod("get", ServerPlayer.class);
            readFromNbt = manager.getMethod("readFromNbt");
            writeToNbt = manager.getMethod("writeToNbt");
            persistentData = Class.forName("com.goodbird.player2npc.mixins.IEntityPersistentData")
                    .getMethod("getPersistentData");
        } catch (Throwable t) {
            // Only get is cleared, and capture and restore test get alone to decide whether the
            // integration is active.
            get = null;
            ReturnByDeath.LOGGER.warn("[RBD][Player2NPC] Could not resolve API, integration disabled: {}",
                    t.toString());
        }
    }

    @Override
    public CompoundTag capture(ServerPlayer player) {
        resolve();
        // Returning null makes the registry store no entry for this provider.
        if (get == null) return null;
        CompoundTag out = new CompoundTag();
        try {
            // writeToNbt runs before the keys are read, so the copy reflects what it just wrote.
            writeToNbt.invoke(get.invoke(null, player));
            CompoundTag src = (CompoundTag) persistentData.invoke(player);
            CompoundTag nbt = new CompoundTag();
            for (String k : KEYS) {
                if (src.m_128441_(k)) nbt.m_128365_(k, src.m_128423_(k).m_6426_());
            }
            out.m_128365_(NBT, nbt);
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.warn("[RBD][Player2NPC] capture failed: {}", t.toString());
            // When the NBT part fails, the whole snapshot is dropped, including the folder files.
            return null;
        }

        // File della cartella owner, salvati per percorso relativo; le preference del titolare
        // restano fuori.
        // An absent folder is stored as an empty set, so restore removes the files made after it.
        Path dir = ownerDir(player);
        if (dir != null) {
            CompoundTag files = new CompoundTag();
            try (Stream<Path> walk = Files.isDirectory(dir) ? Files.walk(dir) : Stream.empty()) {
                for (Path p : (Iterable<Path>) walk::iterator) {
                    if (Files.isRegularFile(p) && !OWNER_PREFS.contains(p.getFileName().toString())) {
                        // Keys are paths relative to the owner folder using '/', so a file at
                        // a/b.json is stored as "a/b.json" regardless of the platform separator,
                        // matching the keys built in restoreFiles.
                        files.m_128382_(dir.relativize(p).toString().replace('\\', '/'),
                                Files.readAllBytes(p));
                    }
                }
                // Stored only once the whole folder is read: restore deletes the files missing from it.
                out.m_128365_(FILES, files);
            } catch (IOException e) {
                ReturnByDeath.LOGGER.warn("[RBD][Player2NPC] Could not read the owner folder: {}",
                        e.getMessage());
            }
        }
        return out;
    }

    @Override
    public void restore(ServerPlayer player, CompoundTag data) {
        resolve();
        // When resolution failed, neither files nor NBT are touched.
        if (get == null) return;

        // I file vengono ripristinati PRIMA dell'NBT.
        if (data.m_128441_(FILES)) {
            // Files are written before the NBT keys are reloaded, so the folder is already in its
            // snapshot state when readFromNbt runs.
            restoreFiles(player, data.m_128469_(FILES));
        }
        try {
            CompoundTag dst = (CompoundTag) persistentData.invoke(player);
            CompoundTag nbt = data.m_128469_(NBT);
            for (String k : KEYS) {
                // Each key is removed even when the snapshot lacks it, so the stored value is
                // cleared rather than kept.
                dst.m_128473_(k); // azzera lo stato corrente...
                if (nbt.m_128441_(k)) dst.m_128365_(k, nbt.m_128423_(k).m_6426_()); // ...poi ricarica
            }
            readFromNbt.invoke(get.invoke(null, player));
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.warn("[RBD][Player2NPC] restore failed: {}", t.toString());
        }
    }

    /** {@code data/player2npc/persistentdata/owners/<uuid>/} del titolare. */
    private static Path ownerDir(ServerPlayer player) {
        // With no server, both capture and restore skip the folder entirely.
        if (player.f_8924_ == null) return null;
        // The path is made absolute and normalized so the startsWith check in restoreFiles
        // compares against the same form as the normalized targets.
        return player.f_8924_.m_129843_(LevelResource.f_78182_)
                .toAbsolutePath().normalize()
                .resolve("player2npc").resolve("persistentdata").resolve("owners")
                .resolve(player.m_20148_().toString());
    }

    private static void restoreFiles(ServerPlayer player, CompoundTag files) {
        Path dir = ownerDir(player);
        if (dir == null) return;
        try {
            // Cancella i file assenti dallo snapshot, preference escluse.
            if (Files.isDirectory(dir)) {
                try (Stream<Path> walk = Files.walk(dir)) {
                    for (Path p : (Iterable<Path>) walk::iterator) {
                        String rel = dir.relativize(p).toString().replace('\\', '/');
                        if (Files.isRegularFile(p)
                                && !OWNER_PREFS.contains(p.getFileName().toString())
                                && !files.m_128441_(rel)) {
                            Files.delete(p);
                        }
                    }
                }
            }
            for (String rel : files.m_128431_()) {
                // normalize collapses segments like "..", so a key such as "../other/x" resolves
                // outside the folder and is skipped by the next check.
                Path target = dir.resolve(rel).normalize();
                if (!target.startsWith(dir)) continue; // mai fuori dalla cartella owner, nemmeno da path fabbricati
                // Parent folders are created for nested keys like "a/b.json".
                Files.createDirectories(target.getParent());
                Files.write(target, files.m_128463_(rel));
            }
        } catch (IOException e) {
            ReturnByDeath.LOGGER.warn("[RBD][Player2NPC] Could not restore the owner folder: {}",
                    e.getMessage());
        }
    }
}
