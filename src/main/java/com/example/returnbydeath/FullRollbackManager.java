/*
 * Snapshots a whole server and rolls it back to that snapshot: non-player entities in every level,
 * the scoreboard, custom boss bars and the stats map of each online player. capture clears the
 * previous snapshot and refills the static fields; restore reads them and leaves them intact, so
 * one snapshot can be restored many times. Entities are matched to the snapshot by dimension and
 * UUID. An entity that is unchanged is kept, one that can be reloaded from its saved tag is kept
 * in place, and every other entity is removed and respawned from the snapshot. restore also raises
 * WorldRewindManager.isRewinding while it runs and stops raids afterwards.
 */
package com.example.returnbydeath;

import com.example.returnbydeath.compat.impl.WitherStormSnapshot;
import com.example.returnbydeath.witch.WitchOfEnvyEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.bossevents.CustomBossEvent;
import net.minecraft.server.bossevents.CustomBossEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.StatsCounter;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.ScoreboardSaveData;
import net.minecraftforge.entity.PartEntity;

public final class FullRollbackManager {
    private FullRollbackManager() {}

    /**
     * Set only after all four capture steps return without throwing; while false, restore does
     * nothing and snapshotSize reports 0.
     */
    private static boolean hasSnapshot = false;

    /**
     * Each element wraps one entity: "dim" holds its level's dimension id as a string and "nbt"
     * holds the entity's saved tag.
     */
    private static ListTag entities = new ListTag();
    private static CompoundTag scoreboard = null;
    private static CompoundTag bossbars = null;
    /**
     * Keyed by player UUID; each value is a copy of that player's backing stats map, read through
     * liveStatsMap.
     */
    private static final Map<UUID, Map<Object, Integer>> statsSnapshot = new HashMap<>();

    /**
     * lastKept and lastInPlace hold the counts from the last restoreEntities run, used only by the
     * summary log line in restore.
     */
    private static int lastKept;

    private static int lastInPlace;

    /**
     * Maps a snapshot UUID to the entity that stands for it after a restore: kept entities and
     * their riders, plus every respawned entity even when it was given a new UUID. Cleared at the
     * start of each restoreEntities.
     */
    private static final Map<UUID, Entity> respawnedByOldId = new HashMap<>();

    public static int snapshotSize() {
        return hasSnapshot ? entities.size() : 0;
    }

    private static Field statsField = null;
    private static boolean statsFieldResolved = false;

    /**
     * Starts at Long.MIN_VALUE so that the first capture always passes the once-per-tick check.
     */
    private static long lastCaptureTick = Long.MIN_VALUE;

    /**
     * Leaves lastCaptureTick and respawnedByOldId untouched.
     */
    public static void reset() {
        hasSnapshot = false;
        entities = new ListTag();
        scoreboard = null;
        bossbars = null;
        statsSnapshot.clear();
    }

    public static void capture(MinecraftServer server) {
        if (server == null) return;
        long now = server.m_129783_().m_46467_();
        // Only one capture per game tick
        if (now == lastCaptureTick) return;
        lastCaptureTick = now;
        // lastCaptureTick is already updated at this point, so a capture that fails is not retried
        // in the same tick. Because reset runs first, hasSnapshot stays false after a failure and
        // restore does nothing.
        reset();
        try {
            captureEntities(server);
            captureScoreboard(server);
            captureBossbars(server);
            captureStats(server);

            hasSnapshot = true;
            ReturnByDeath.LOGGER.info("[RBD][Full] Captured global snapshot: {} entities.", entities.size());
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.error("[RBD][Full] Capture failed: {}", t.toString());
        }
    }

    private static void captureEntities(MinecraftServer server) {
        // Players, multipart pieces, entities that fail m_6084_, storm entities, UnseenHandEntity
        // and WitchOfEnvyEntity are never stored.
        for (ServerLevel level : server.m_129785_()) {
            String dim = level.m_46472_().m_135782_().toString();
            for (Entity e : level.m_8583_()) {
                if (e instanceof Player) continue;
                if (e instanceof PartEntity) continue;
                if (!e.m_6084_()) continue;
                if (WitherStormSnapshot.isStormEntity(e)) continue;
                if (e instanceof UnseenHandEntity) continue;
                if (e instanceof WitchOfEnvyEntity) continue;
                CompoundTag etag = new CompoundTag();
                // Only entities whose save call returns true are recorded. Any other entity is
                // absent from the snapshot, so restore removes it and never brings it back.
                if (e.m_20223_(etag)) {
                    CompoundTag wrap = new CompoundTag();
                    wrap.m_128359_("dim", dim);
                    wrap.m_128365_("nbt", etag);
                    entities.add(wrap);
                }
            }
        }
    }

    private static void captureScoreboard(MinecraftServer server) {
        try {
            ServerScoreboard sb = server.m_129896_();
            // If this throws, scoreboard stays null and restoreScoreboard skips its step. The rest
            // of the capture still counts as successful.
            scoreboard = new ScoreboardSaveData(sb).m_7176_(new CompoundTag());
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.warn("[RBD][Full] Scoreboard capture failed: {}", t.toString());
        }
    }

    private static void captureBossbars(MinecraftServer server) {
        try {
            // The same rule applies here: on failure bossbars stays null and restoreBossbars does
            // nothing.
            bossbars = server.m_129901_().m_136307_();
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.warn("[RBD][Full] Bossbar capture failed: {}", t.toString());
        }
    }

    private static void captureStats(MinecraftServer server) {
        // Only players online at capture time get an entry. A failure for one player is swallowed,
        // which leaves that player without an entry, so restoreStats skips them.
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            try {
                Map<Object, Integer> live = liveStatsMap(p);
                if (live != null) statsSnapshot.put(p.m_20148_(), new HashMap<>(live));
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Steps run in a fixed order: entities, scoreboard, bossbars, stats, raids. A throw that
     * escapes one step skips all later ones. The finally block always clears isRewinding.
     */
    public static void restore(MinecraftServer server) {
        if (server == null || !hasSnapshot) return;
        WorldRewindManager.isRewinding = true;
        try {
            restoreEntities(server);
            restoreScoreboard(server);
            restoreBossbars(server);
            restoreStats(server);

            cancelRaids(server);
            ReturnByDeath.LOGGER.info("[RBD][Full] Global state restored ({} of {} entities kept unchanged, {} put back in place).",
                    lastKept, entities.size(), lastInPlace);
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.error("[RBD][Full] Restore failed: {}", t.toString());
        } finally {
            WorldRewindManager.isRewinding = false;
        }
    }

    private static void restoreEntities(MinecraftServer server) {
        respawnedByOldId.clear();

        // Snapshot tags are indexed by dimension string, then UUID. Entries without a UUID are not
        // indexed, so they can never be kept and are always respawned.
        Map<String, Map<UUID, CompoundTag>> byId = new HashMap<>();
        for (int i = 0; i < entities.size(); i++) {
            CompoundTag wrap = entities.m_128728_(i);
            CompoundTag nbt = wrap.m_128469_("nbt");
            if (nbt.m_128403_("UUID")) {
                byId.computeIfAbsent(wrap.m_128461_("dim"), k -> new HashMap<>())
                        .put(nbt.m_128342_("UUID"), nbt);
            }
        }

        Set<String> kept = new HashSet<>();
        int keptCount = 0;
        int inPlace = 0;

        for (ServerLevel level : server.m_129785_()) {
            String dim = level.m_46472_().m_135782_().toString();
            Map<UUID, CompoundTag> here = byId.getOrDefault(dim, Map.of());
            // Uses identity rather than equals, so membership means this exact entity object.
            Set<Entity> keep = Collections.newSetFromMap(new IdentityHashMap<>());
            for (Entity e : level.m_8583_()) {
                // Skips entities for which m_20202_ is non-null, as well as those failing m_6084_
                // and players. Such entities can still be kept when the root entity's m_20199_
                // stream adds them below.
                if (e.m_20202_() != null || !e.m_6084_() || e instanceof Player) continue;
                CompoundTag was = here.get(e.m_20148_());
                if (was == null) continue;
                boolean same = false;
                // Only an entity that has not moved is fully serialised and compared. If its fresh
                // tag equals the snapshot tag, it counts as kept unchanged.
                if (!moved(e, was)) {
                    CompoundTag now = new CompoundTag();
                    same = e.m_20223_(now) && now.equals(was);
                }
                // An entity that is neither identical nor reloadable is left out of keep, so the
                // next pass removes it and the respawn loop recreates it from the snapshot.
                if (!same && !loadInPlace(level, e, was)) continue;

                e.m_20199_().forEach(keep::add);
                e.m_20199_().forEach(p -> respawnedByOldId.put(p.m_20148_(), p));
                // The key is the dimension string, "|" and the UUID. The respawn loop builds the
                // same string to skip these entries.
                kept.add(dim + "|" + e.m_20148_());
                if (same) keptCount++; else inPlace++;
            }
            // Entities are collected first and removed afterwards, so the level's entity
            // collection is not changed while it is being iterated.
            List<Entity> toKill = new ArrayList<>();
            // Removes every entity that was not kept, except players, parts and storm entities.
            // This includes entities spawned after the capture.
            for (Entity e : level.m_8583_()) {
                if (e instanceof Player || e instanceof PartEntity
                        || WitherStormSnapshot.isStormEntity(e) || keep.contains(e)) continue;
                toKill.add(e);
            }
            for (Entity e : toKill) discardWithParts(e);
        }
        // Written after every level has been processed, so the values cover all dimensions
        // together.
        lastKept = keptCount;
        lastInPlace = inPlace;

        // Respawn every snapshot entity that was not kept in the world
        for (int i = 0; i < entities.size(); i++) {
            CompoundTag wrap = entities.m_128728_(i);
            ResourceKey<Level> dim = parseDim(wrap.m_128461_("dim"));
            ServerLevel level = dim == null ? null : server.m_129880_(dim);
            if (level == null) continue;
            try {
                CompoundTag nbt = wrap.m_128469_("nbt");
                UUID oldId = nbt.m_128403_("UUID") ? nbt.m_128342_("UUID") : null;
                if (oldId != null && kept.contains(wrap.m_128461_("dim") + "|" + oldId)) continue;
                // The callback returns each loaded entity unchanged without adding it to the
                // level; the loop below adds each one itself.
                Entity e = EntityType.m_20645_(nbt, level, loaded -> loaded);
                if (e != null) {
                    // The entity and the riders loaded with it join the level. One whose UUID is
                    // already taken in that level gets a random UUID. It is still mapped under its
                    // snapshot UUID.
                    for (Entity part : e.m_20199_().toList()) {
                        UUID was = part.m_20148_();
                        if (level.m_8791_(was) != null) part.m_20084_(UUID.randomUUID());
                        level.m_7967_(part);
                        respawnedByOldId.put(was, part);
                    }
                }
            } catch (Throwable t) {
                ReturnByDeath.LOGGER.warn("[RBD][Full] Could not respawn an entity: {}", t.toString());
            }
        }
    }

    /**
     * Refuses players, parts, entities for which m_20160_ is true and snapshots that contain
     * "Passengers"; these fall back to respawning. The saved "id" must match the live type. On
     * success, mobs and living entities have their target, navigation and hurt/attack references
     * reset with null or stop calls.
     */
    private static boolean loadInPlace(ServerLevel level, Entity e, CompoundTag was) {
        if (e instanceof Player || e instanceof PartEntity
                || e.m_20160_() || was.m_128441_("Passengers")) return false;
        ResourceLocation type = EntityType.m_20613_(e.m_6095_());
        if (type == null || !type.toString().equals(was.m_128461_("id"))) return false;
        ListTag pos = was.m_128437_("Pos", 6);
        // Pos must hold three values. Its x and z are floored and shifted right by 4 to get chunk
        // coordinates; for example, x = -0.5 floors to -1, and -1 >> 4 = -1.
        if (pos.size() != 3) return false;
        // Skip entities whose target chunk is not loaded
        if (level.m_7726_().m_7131_(
                Mth.m_14107_(pos.m_128772_(0)) >> 4,
                Mth.m_14107_(pos.m_128772_(2)) >> 4) == null) return false;
        // A load that throws returns false, so the caller skips the entity and it is later removed
        // and respawned.
        try {
            e.m_20258_(was);
            if (e instanceof Mob mob) {
                mob.m_6710_(null);
                mob.m_21573_().m_26573_();
            }
            if (e instanceof LivingEntity living) {
                living.m_6703_(null);
                living.m_6598_(null);
            }
            return true;
        } catch (Exception ex) {
            ReturnByDeath.LOGGER.debug("[RBD][Full] In-place restore of {} failed, respawning it: {}", type, ex.toString());
            return false;
        }
    }

    /**
     * Returns false when a list has the wrong size, which leaves the decision to the full tag
     * comparison. Otherwise it compares exact values against the live position, motion and both
     * rotation values, so any difference at all counts as moved.
     */
    private static boolean moved(Entity e, CompoundTag was) {
        ListTag pos = was.m_128437_("Pos", 6);
        ListTag mot = was.m_128437_("Motion", 6);
        ListTag rot = was.m_128437_("Rotation", 5);
        if (pos.size() != 3 || mot.size() != 3 || rot.size() != 2) return false;
        Vec3 m = e.m_20184_();
        return pos.m_128772_(0) != e.m_20185_() || pos.m_128772_(1) != e.m_20186_()
                || pos.m_128772_(2) != e.m_20189_()
                || mot.m_128772_(0) != m.f_82479_ || mot.m_128772_(1) != m.f_82480_ || mot.m_128772_(2) != m.f_82481_
                || rot.m_128775_(0) != e.m_146908_() || rot.m_128775_(1) != e.m_146909_();
    }

    /**
     * Returns null for UUIDs that the last restore did not map, and for any UUID before the first
     * restore.
     */
    public static Entity getRespawnedByOldId(UUID oldId) {
        return respawnedByOldId.get(oldId);
    }

    private static void restoreScoreboard(MinecraftServer server) {
        if (scoreboard == null) return;
        try {
            ServerScoreboard sb = server.m_129896_();
            // Objectives and teams are copied into lists before removal, so the live collections
            // are not changed during iteration. All of them are cleared and then reloaded from the
            // saved tag.
            for (Objective o : new ArrayList<>(sb.m_83466_())) {
                sb.m_83502_(o);
            }
            for (PlayerTeam t : new ArrayList<>(sb.m_83491_())) {
                sb.m_83475_(t);
            }
            new ScoreboardSaveData(sb).m_166102_(scoreboard);
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.warn("[RBD][Full] Scoreboard restore failed: {}", t.toString());
        }
    }

    private static void restoreBossbars(MinecraftServer server) {
        if (bossbars == null) return;
        try {
            CustomBossEvents events = server.m_129901_();
            // Each bar has m_7706_ called and is removed from the registry before the saved set is
            // loaded.
            for (CustomBossEvent e : new ArrayList<>(events.m_136304_())) {
                e.m_7706_();
                events.m_136302_(e);
            }
            events.m_136295_(bossbars);
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.warn("[RBD][Full] Bossbar restore failed: {}", t.toString());
        }
    }

    /**
     * Only players who are online now and have a snapshot entry are restored. Players who joined
     * after the capture are left as they are.
     */
    private static void restoreStats(MinecraftServer server) {
        if (statsSnapshot.isEmpty()) return;
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            Map<Object, Integer> snap = statsSnapshot.get(p.m_20148_());
            if (snap == null) continue;
            try {
                Map<Object, Integer> live = liveStatsMap(p);
                if (live == null) continue;
                // The contents are replaced in place, so the counter keeps its own map object.
                // m_12850_ is then called on the counter.
                live.clear();
                live.putAll(snap);
                p.m_8951_().m_12850_();
            } catch (Throwable t) {
                ReturnByDeath.LOGGER.warn("[RBD][Full] Stats restore failed for {}: {}",
                        p.m_36316_().getName(), t.toString());
            }
        }
    }

    // Reflective access to the counter's backing map; falls back to the first Map field
    @SuppressWarnings("unchecked")
    private static Map<Object, Integer> liveStatsMap(ServerPlayer p) throws Exception {
        // Lookup happens once per run of the program. The flag is set before trying, so if no
        // field is found, statsField stays null and every later call returns null.
        if (!statsFieldResolved) {
            statsFieldResolved = true;
            try {
                statsField = StatsCounter.class.getDeclaredField("stats");
                statsField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                // Falls back to the first declared Map-typed field. getDeclaredFields does not
                // guarantee any order, so the chosen field depends on the runtime.
                for (Field f : StatsCounter.class.getDeclaredFields()) {
                    if (Map.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        statsField = f;
                        break;
                    }
                }
            }
        }
        if (statsField == null) return null;
        Object obj = statsField.get(p.m_8951_());
        return obj instanceof Map ? (Map<Object, Integer>) obj : null;
    }

    /**
     * Reads a field named raidMap by reflection and calls a public no-argument stop on each value.
     * Any failure is ignored; if the field cannot be found, no raid is touched. The values are
     * copied first in case stop changes the map.
     */
    private static void cancelRaids(MinecraftServer server) {
        for (ServerLevel level : server.m_129785_()) {
            try {
                Object raids = level.m_8905_();
                Field f = raids.getClass().getDeclaredField("raidMap");
                f.setAccessible(true);
                Object map = f.get(raids);
                if (map instanceof Map<?, ?> rm) {
                    for (Object raid : new ArrayList<>(rm.values())) {
                        try {
                            raid.getClass().getMethod("stop").invoke(raid);
                        } catch (Throwable ignored) {
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Parts are removed before their owner. A PartEntity passed in directly is ignored.
     */
    private static void discardWithParts(Entity entity) {
        if (entity instanceof PartEntity<?>) return;
        if (entity.isMultipartEntity()) {
            PartEntity<?>[] parts = entity.getParts();
            if (parts != null) {
                for (PartEntity<?> part : parts) {
                    silentRemove(part);
                }
            }
        }
        silentRemove(entity);
    }

    private static void silentRemove(Entity entity) {
        // Removes the entity with reason CHANGED_DIMENSION rather than a death reason.
        entity.m_142687_(Entity.RemovalReason.CHANGED_DIMENSION);
    }

    /**
     * Returns null when m_135820_ yields null, and the respawn loop then skips that entry.
     */
    private static ResourceKey<Level> parseDim(String s) {
        ResourceLocation loc = ResourceLocation.m_135820_(s);
        return loc == null ? null : ResourceKey.m_135785_(Registries.f_256858_, loc);
    }
}
