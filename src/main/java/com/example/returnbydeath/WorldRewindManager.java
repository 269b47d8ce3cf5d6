/*
 * Keeps an in-memory journal, per dimension and keyed by packed block position, of the first block
 * state and the first block entity tag seen at each position since the last reset, and plays it
 * back on rewind. The recording hooks fill the maps under separate caps and return early while
 * isRewinding is set. rewind hands entries in unloaded chunks to RewindAftermath, then restores
 * blocks and then block entities, resyncs clients and runs the mod compatibility passes. It ends,
 * in a finally block, by clearing the journal and sealing RewindAftermath. The journal is written
 * to rbd_rewind.dat in the world folder on overworld saves and at server stop, and read back when
 * the server starts.
 */
package com.example.returnbydeath;

import com.example.returnbydeath.compat.CreateKinetics;
import com.example.returnbydeath.compat.TwilightConquest;
import com.example.returnbydeath.util.ClaimProtectionMixin;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.io.File;
import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.gameevent.GameEventListener;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Journal of the blocks and block entities changed since the last checkpoint, reverted on rewind.
 * Positions are stored as BlockPos longs per dimension.
 */
@Mod.EventBusSubscriber(modid = ReturnByDeath.MODID)
public class WorldRewindManager {

    /**
     * Maps each dimension, then each packed position, to the block state recorded before the first
     * change there. Later changes to the same position never overwrite it, so a rewind returns to
     * the state at the last reset.
     */
    private static final Map<ResourceKey<Level>, Long2ObjectOpenHashMap<BlockState>> blockChanges = new HashMap<>();
    /**
     * Maps each dimension, then each packed position, to the full block entity tag saved at its
     * first recording. rewind drops the entries it finds unchanged before the client resync pass.
     */
    private static final Map<ResourceKey<Level>, Long2ObjectOpenHashMap<CompoundTag>> blockEntityChanges = new HashMap<>();

    // True while a rewind is applying the journal; recording is suspended meanwhile.
    public static boolean isRewinding = false;

    /** Positions whose client-side block entity must be rebuilt after a rewind. */
    private static final Map<ResourceKey<Level>, LongOpenHashSet> blockEvents = new HashMap<>();
    /** Cap on the number of unique block event positions per era. */
    private static final int MAX_BLOCK_EVENTS = 20_000;
    /**
     * Counts unique positions across all dimensions, not calls: it rises only when the set add
     * reports a new position. Once it reaches the cap, every later event is ignored until reset
     * zeroes it.
     */
    private static int totalBlockEvents = 0;

    /** Records a block event position (once per position, up to the cap). */
    public static void recordBlockEvent(Level level, BlockPos pos) {
        if (isRewinding || level == null || level.m_5776_() || totalBlockEvents >= MAX_BLOCK_EVENTS) return;
        if (blockEvents.computeIfAbsent(level.m_46472_(), k -> new LongOpenHashSet()).add(pos.m_121878_()))
            totalBlockEvents++;
    }

    /** Hard cap on total recorded blocks. */
    private static final int MAX_BLOCK_CHANGES = 600_000;
    /**
     * Counts new journal entries from recordChange and loadFromDisk. forget lowers it for each
     * entry it actually removes, so the cap follows the current journal size rather than the total
     * number of calls.
     */
    private static int totalBlockChanges = 0;
    /**
     * Limits the cap warning to one log line per era; reset re-arms it.
     */
    private static boolean capWarned = false;

    // Cap on block entity snapshots taken from ticking machines.
    private static final int MAX_TICKING_BLOCK_ENTITIES = 60_000;
    /**
     * Counts only the snapshots that recordTickingBlockEntity actually added to the journal, not
     * its attempts.
     */
    private static int totalTickingSnapshots = 0;
    private static boolean tickingCapWarned = false;

    /** Source of the seeds pinned into containers whose loot table has not been rolled yet. */
    private static final Random LOOT_SEED_RANDOM = new Random();

    /**
     * BlockEntities that have already failed saveWithFullMetadata this era, per dimension.
     */
    private static final Map<ResourceKey<Level>, LongOpenHashSet> failedBlockEntities = new HashMap<>();
    /**
     * Shared empty set for dimensions without failures. Never mutated — callers only read it.
     */
    private static final LongOpenHashSet EMPTY_LONGS = new LongOpenHashSet();

    /**
     * Number of journaled blocks and block entities across all dimensions.
     */
    public static int journalBlocks(){ return blockChanges.values().stream().mapToInt(Long2ObjectOpenHashMap::size).sum(); }
    /**
     * Both totals are summed from the maps on each call rather than read from the counters. They
     * cost a pass over the dimensions and reflect entries removed by forget or by rewind's
     * unchanged pass.
     */
    public static int journalBlockEntities(){ return blockEntityChanges.values().stream().mapToInt(Long2ObjectOpenHashMap::size).sum(); }

    /**
     * Clears the journal.
     */
    public static void reset() {
        // Called at the end of every rewind and before a load from disk. Zeroing the counters and
        // the warning flags reopens all three caps for the next era. TwilightConquest.reset runs
        // here, after rewind has already called TwilightConquest.rewind.
        failedBlockEntities.clear();
        TwilightConquest.reset();
        blockChanges.clear();
        blockEntityChanges.clear();
        blockEvents.clear();
        totalBlockEvents = 0;
        totalBlockChanges = 0;
        capWarned = false;
        totalTickingSnapshots = 0;
        tickingCapWarned = false;
    }

    /**
     * Records the FIRST state of a block before over writing it.
     */
    public static void recordChange(Level level, BlockPos pos, BlockState oldState) {
        if (isRewinding || level == null || level.m_5776_()) return;
        // Past the cap, further changes are dropped until the next reset.
        if (totalBlockChanges >= MAX_BLOCK_CHANGES) {
            // A dropped change is not journaled at all, so its position keeps its current state on
            // rewind; only the first drop is logged.
            if (!capWarned) {
                capWarned = true;
                ReturnByDeath.LOGGER.warn("[RBD] Reached the limit of {} tracked blocks. Subsequent changes will NOT be revertible until the next checkpoint.", MAX_BLOCK_CHANGES);
            }
            return;
        }
        // computeIfAbsent creates a dimension's map on its first recorded change.
        Long2ObjectOpenHashMap<BlockState> dimMap = blockChanges.computeIfAbsent(
                level.m_46472_(), k -> new Long2ObjectOpenHashMap<>());
        long key = pos.m_121878_();
        // Only the first state per position is kept, and the counter grows only on a new key. The
        // test reads the counter before incrementing it, so sampling fires at values 0, 64, 128
        // and so on, that is on the 1st, 65th and 129th new block.
        if (!dimMap.containsKey(key)) {
            dimMap.put(key, oldState);
            // Sample the journal source once every 64 recorded blocks.
            if ((totalBlockChanges++ & 63) == 0)
                SessionProfile.sampleJournalSource();
        }
    }

    /**
     * Records the complete state of the block entity (once per era).
     */
    public static void recordBlockEntityChange(BlockEntity be) {
        if (isRewinding || be == null) return;
        Level level = be.m_58904_();
        if (level == null || level.m_5776_()) return;

        // These block types are never journaled.
        Block beBlock = be.m_58900_().m_60734_();
        // These types return before the maps are touched, so neither a snapshot nor a failure
        // record exists for them.
        if (beBlock == Blocks.f_220858_
                || beBlock == Blocks.f_152500_
                || beBlock == Blocks.f_276595_
                || beBlock == Blocks.f_220857_) return;

        Long2ObjectOpenHashMap<CompoundTag> dimMap = blockEntityChanges.computeIfAbsent(
                level.m_46472_(), k -> new Long2ObjectOpenHashMap<>());
        long key = be.m_58899_().m_121878_();
        // The first snapshot in an era wins: later calls for the same position return here, so a
        // restore brings back the state at first recording.
        if (dimMap.containsKey(key)) return;

        // Positions that already failed to serialize are not retried.
        if (failedBlockEntities.getOrDefault(level.m_46472_(), EMPTY_LONGS).contains(key)) return;

        // The catch covers both the save and the seed pinning, and on failure nothing is stored. A
        // failure is remembered per position, so the save is attempted at most once per era there;
        // reset clears these failures along with the journal.
        try {
            CompoundTag tag = be.m_187480_();
            // Edits the saved tag before it is stored, so the snapshot carries a fixed non-zero
            // seed instead of none.
            pinLootTableSeed(tag);
            dimMap.put(key, tag);
        } catch (Exception e) {
            failedBlockEntities.computeIfAbsent(level.m_46472_(), k -> new LongOpenHashSet()).add(key);
            ReturnByDeath.LOGGER.warn("[RBD] Could not serialize BlockEntity at {}: {}", be.m_58899_(), e.getMessage());
        }
    }

    /**
     * Reverts all changes recorded in the journal.
     */
    public static void rewind(Level level) {
        MinecraftServer server = level.m_7654_();
        if (server != null) RewindAftermath.flush(server);
        // Raised before any world write, so the recording hooks, which test this flag first,
        // ignore the changes the rewind itself makes. The finally block lowers it even when a step
        // throws.
        isRewinding = true;
        boolean fast = ModConfig.FAST_REWIND.get();
        long startNanos = System.nanoTime();
        long lap = startNanos;
        int restoredBlocks = 0, failedBlocks = 0, restoredBEs = 0, skippedBEs = 0, deferred = 0;
        try {
            // 0) Entries in unloaded chunks are handed to RewindAftermath and restored when the chunk loads.
            if (server != null) {
                // Uses the union of both maps' keys, so a dimension that has only block entity
                // entries is also checked for unloaded chunks. takeUnloaded receives null for
                // whichever map that dimension lacks.
                Set<ResourceKey<Level>> dims = new HashSet<>(blockChanges.keySet());
                dims.addAll(blockEntityChanges.keySet());
                for (ResourceKey<Level> dim : dims) {
                    ServerLevel dimLevel = server.m_129880_(dim);
                    if (dimLevel != null)
                        deferred += RewindAftermath.takeUnloaded(dimLevel,
                                blockChanges.get(dim), blockEntityChanges.get(dim));
                }
            }
            SessionProfile.note("deferredBlocks", deferred);
            SessionProfile.note("pendingChunks", RewindAftermath.pendingChunks());
            SessionProfile.lap("wb.partition", lap);
            lap = System.nanoTime();
            // 1) Restore blocks
            for (var dimEntry : blockChanges.entrySet()) {
                // With no server, every per-dimension loop in this method skips every dimension.
                ServerLevel dimLevel = server == null ? null : server.m_129880_(dimEntry.getKey());
                if (dimLevel == null) continue;
                // Fast mode applies a whole dimension through FastRewind and then runs only the
                // partner-half pass. The continue skips the classic loop, so the per-position
                // RewindAftermath.restored and signal calls and the ClaimProtectionMixin check run
                // only in classic mode.
                if (fast) {
                    FastRewind.Result r = FastRewind.apply(dimLevel, dimEntry.getValue());
                    restoredBlocks += r.blocks();
                    // Put back the other half of double blocks and beds.
                    for (var de : dimEntry.getValue().long2ObjectEntrySet()) {
                        BlockState st = de.getValue();
                        // Only states with a double-block half or a bed part have a partner.
                        // Errors on a partner are swallowed so that one bad pair does not stop the
                        // rest.
                        if (!st.m_61138_(BlockStateProperties.f_61401_)
                                && !st.m_61138_(BlockStateProperties.f_61391_)) continue;
                        try { restoreDoubleBlockPartner(dimLevel, BlockPos.m_122022_(de.getLongKey()), st); } catch (Exception ignored) {}
                    }
                    continue;
                }
                // Classic rollback: one setBlock per position with flags 82 (clients + known shape,
                // no neighbour updates), then the partner half of double blocks.
                for (var entry : dimEntry.getValue().long2ObjectEntrySet()) {
                    BlockPos pos = BlockPos.m_122022_(entry.getLongKey());
                    // Each position is wrapped on its own, so a throw from setBlock or from the
                    // claim check counts as one failed block and the loop continues. failedBlocks
                    // feeds the protection-mod warning at the end.
                    try {
                        dimLevel.m_7731_(pos, entry.getValue(), 82);
                        restoreDoubleBlockPartner(dimLevel, pos, entry.getValue());
                        ClaimProtectionMixin.verifyBlockRestored(dimLevel, pos, entry.getValue());
                        RewindAftermath.restored(dimEntry.getKey(), entry.getLongKey());
                        RewindAftermath.signal(dimEntry.getKey(), entry.getLongKey());
                        restoredBlocks++;
                    } catch (Exception e) {
                        ReturnByDeath.LOGGER.warn("[RBD] Could not restore block at {}: {}", pos, e.getMessage());
                        failedBlocks++;
                    }
                }
            }
            SessionProfile.lap("wb.blocks", lap);
            lap = System.nanoTime();
            // 2) Restore block entities; the ones found unchanged are dropped from the journal.
            int unchangedBEs = 0;
            for (var dimEntry : blockEntityChanges.entrySet()) {
                ServerLevel dimLevel = server == null ? null : server.m_129880_(dimEntry.getKey());
                if (dimLevel == null) continue;
                // Unchanged keys are collected and removed after the iteration, because the map
                // cannot be changed while its entry set is being walked. Removing them before step
                // 3 keeps the resync from resending them.
                LongArrayList unchanged = new LongArrayList();
                for (var entry : dimEntry.getValue().long2ObjectEntrySet()) {
                    switch (restoreBlockEntity(dimLevel, BlockPos.m_122022_(entry.getLongKey()), entry.getValue())) {
                        case UNCHANGED -> unchanged.add(entry.getLongKey());
                        case RESTORED  -> restoredBEs++;
                        case FAILED    -> skippedBEs++;
                        // Nothing is counted for ABSENT, so these entries appear in none of the
                        // logged totals.
                        case ABSENT    -> {}
                    }
                }
                for (long k : unchanged) dimEntry.getValue().remove(k);
                unchangedBEs += unchanged.size();
            }
            SessionProfile.lap("wb.blockEntities", lap);
            lap = System.nanoTime();
            // 3) Resync clients: rebuild restored blocks that carry a block entity, then the
            // block entities whose block was not restored.
            for (var dimEntry : blockChanges.entrySet()) {
                ServerLevel dimLevel = server == null ? null : server.m_129880_(dimEntry.getKey());
                if (dimLevel == null) continue;
                for (var entry : dimEntry.getValue().long2ObjectEntrySet()) {
                    // Only states that carry a block entity need a client rebuild. For example, a
                    // restored chest is rebuilt and restored stone is not.
                    if (!entry.getValue().m_155947_()) continue;
                    BlockPos clientPos = BlockPos.m_122022_(entry.getLongKey());
                    try { rebuildClientBlockEntity(dimLevel, clientPos, entry.getValue()); }
                    catch (Exception e) { ReturnByDeath.LOGGER.warn("[RBD] Could not rebuild the client block entity at {}: {}", clientPos, e.getMessage()); }
                }
            }
            for (var beDim : blockEntityChanges.entrySet()) {
                ServerLevel beLevel = server == null ? null : server.m_129880_(beDim.getKey());
                if (beLevel == null) continue;
                // Every key in this dimension's blockChanges is skipped, including restored blocks
                // whose state carried no block entity.
                var sameDimBlocks = blockChanges.get(beDim.getKey());
                // Only the ones NOT already carried by the block loop above
                for (long key : beDim.getValue().keySet()) {
                    if (sameDimBlocks != null && sameDimBlocks.containsKey(key)) continue;
                    BlockPos clientPos = BlockPos.m_122022_(key);
                    try {
                        BlockState bs = beLevel.m_8055_(clientPos);
                        // The same state is passed as old and new, so nothing changes on the
                        // server; the call only pushes this position to clients.
                        beLevel.m_7260_(clientPos, bs, bs, 3);
                        RewindAftermath.signal(beDim.getKey(), key);
                    } catch (Exception e) { ReturnByDeath.LOGGER.warn("[RBD] Could not resync block entity at {}: {}", clientPos, e.getMessage()); }
                }
            }
            SessionProfile.lap("wb.clients", lap);
            lap = System.nanoTime();
            // 4) Mod compatibility: Create kinetic networks.
            int kinetic = CreateKinetics.rebuild(server, blockChanges, blockEntityChanges);
            if (kinetic > 0) ReturnByDeath.LOGGER.info("[RBD] Create: rebuilt the kinetic networks of {} block entities.", kinetic);
            // 5) Rebuild the client block entity at recorded block event positions not handled above.
            for (var evDim : blockEvents.entrySet()) {
                ServerLevel evLevel = server == null ? null : server.m_129880_(evDim.getKey());
                if (evLevel == null) continue;
                // Positions in blockChanges are skipped even when their state had no block entity,
                // and so are positions that RewindAftermath.loaded rejects.
                var doneAbove = blockChanges.get(evDim.getKey());
                for (long key : evDim.getValue()) {
                    if (doneAbove != null && doneAbove.containsKey(key)) continue;
                    BlockPos evPos = BlockPos.m_122022_(key);
                    if (!RewindAftermath.loaded(evLevel, evPos)) continue;
                    try { rebuildClientBlockEntity(evLevel, evPos, evLevel.m_8055_(evPos)); }
                    catch (Exception e) { ReturnByDeath.LOGGER.warn("[RBD] Could not rebuild client block entity at {}: {}", evPos, e.getMessage()); }
                }
            }
            // Runs while blockChanges still holds the restored positions that
            // removeOrphanedContraptions scans.
            int orphans = ModConfig.REMOVE_ORPHAN_CONTRAPTIONS.get() ? removeOrphanedContraptions(server) : 0;
            if (orphans > 0)
                ReturnByDeath.LOGGER.info("[RBD] Removed {} orphaned contraptions.", orphans);
            int conquests = TwilightConquest.rewind(server);
            if (conquests > 0)
                ReturnByDeath.LOGGER.info("[RBD] Twilight Forest: {} landmarks un-conquered.", conquests);
            SessionProfile.lap("wb.mods", lap);
            // The total time runs from startNanos and covers steps 0 to 5. Each lap call before it
            // records one step, and lap is restarted after each.
            double elapsedMs = (System.nanoTime() - startNanos) / 1_000_000.0;
            ReturnByDeath.LOGGER.info("[RBD] World rollback ({}) took {} ms: {} blocks restored ({} failed, {} wait for their chunk to load), {} BEs restored ({} skipped, {} unchanged).",fast ? "fast/chunk" : "classic/setBlock", String.format(Locale.ROOT, "%.1f", elapsedMs),restoredBlocks, failedBlocks, deferred, restoredBEs, skippedBEs, unchangedBEs);
            if (failedBlocks > 0) {
                ReturnByDeath.LOGGER.warn("[RBD] {} blocks not restored - probably blocked by a claim/protection mod. Add 'returnbydeath' to your protection mod's whitelist.", failedBlocks);
            }
        } finally {
            // The journal is emptied whether the steps succeeded or not, so each recorded change
            // is replayed by at most one rewind. Recording resumes only after the flag drops.
            reset();
            RewindAftermath.seal();
            isRewinding = false;
        }
    }

    /** Outcome of restoring a single block entity. */
    enum BeResult { RESTORED, UNCHANGED, FAILED, ABSENT }

    /**
     * Returns ABSENT when RewindAftermath finds no loaded block entity, and UNCHANGED when
     * skipping is enabled and a fresh save of the live block entity equals the tag. Otherwise it
     * loads or replaces the block entity and returns RESTORED; any exception becomes FAILED after
     * a warning.
     */
    static BeResult restoreBlockEntity(ServerLevel dimLevel, BlockPos pos, CompoundTag tag) {
        try {
            BlockEntity be = RewindAftermath.loadedBlockEntity(dimLevel, pos);
            if (be == null) return BeResult.ABSENT;

            // The comparison saves the live block entity, so it costs a full serialization per
            // entry. sameType is checked first, so a mismatched type never counts as unchanged.
            if (ModConfig.SKIP_UNCHANGED_BLOCK_ENTITIES.get() && sameType(be, tag)
                    && be.m_187480_().equals(tag))
                return BeResult.UNCHANGED;

            // Game event listener holders take the replace path even when the type matches.
            if (sameType(be, tag) && !(be instanceof GameEventListener.Holder)) {
                // Same type: load the saved tag into the live block entity in place.
                be.m_142466_(tag);
                be.m_6596_();
            } else {
                // Different type or a game event listener: replace it with one built from the tag.
                dimLevel.m_46747_(pos);
                // The replacement is built from the block state now at pos, which after step 1 is
                // the restored state if that block was journaled. A null result adds nothing, but
                // the method still returns RESTORED.
                BlockEntity fresh = BlockEntity.m_155241_(pos, be.m_58900_(), tag);
                if (fresh != null) {
                    dimLevel.m_151523_(fresh);
                    fresh.m_6596_();
                }
            }
            return BeResult.RESTORED;
        } catch (Exception e) {
            ReturnByDeath.LOGGER.warn("[RBD] Error restoring BE at {}: {}", pos, e.getMessage());
            return BeResult.FAILED;
        }
    }

    /** Drops the given positions of a dimension from the journal. */
    static void forget(ResourceKey<Level> dim, LongSet blocks, LongSet blockEntities) {
        // Only block removals adjust totalBlockChanges; block entity entries have no counter here.
        // Absent keys and an absent dimension are ignored.
        Long2ObjectOpenHashMap<BlockState> b = blockChanges.get(dim);
        if (b != null) {
            for (long k : blocks)
                if (b.remove(k) != null) totalBlockChanges--;
        }
        Long2ObjectOpenHashMap<CompoundTag> be = blockEntityChanges.get(dim);
        if (be != null) {
            for (long k : blockEntities) be.remove(k);
        }
    }

    /**
     * Removes Create contraption entities that overlap restored blocks.
     */
    private static int removeOrphanedContraptions(MinecraftServer server) {
        // Works per dimension: it bounds all journaled positions with one box, queries contraption
        // entities in that box, and removes those that touch a journaled position.
        if (server == null) return 0;
        int removed = 0;
        for (var dimEntry : blockChanges.entrySet()) {
            ServerLevel dimLevel = server.m_129880_(dimEntry.getKey());
            Long2ObjectOpenHashMap<BlockState> restored = dimEntry.getValue();
            if (dimLevel == null || restored.isEmpty()) continue;

            // Compute AABB encompassing all restored blocks (expanded by 1)
            int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
            for (long key : restored.keySet()) {
                BlockPos p = BlockPos.m_122022_(key);
                minX = Math.min(minX, p.m_123341_()); maxX = Math.max(maxX, p.m_123341_());
                minY = Math.min(minY, p.m_123342_()); maxY = Math.max(maxY, p.m_123342_());
                minZ = Math.min(minZ, p.m_123343_()); maxZ = Math.max(maxZ, p.m_123343_());
            }
            // Example: restored blocks at (10,64,10) and (12,65,15) give a box from (9,63,9) to
            // (14,67,17). A block at max occupies up to max+1, and one more block of margin is
            // added on each side.
            AABB searchBox = new AABB(minX - 1, minY - 1, minZ - 1,
                                      maxX + 2, maxY + 2, maxZ + 2);

            // A contraption inside the box that touches no restored block is kept, because each
            // candidate is then tested cell by cell.
            for (Entity e : dimLevel.m_6249_((Entity) null, searchBox,
                    WorldRewindManager::isContraption)) {
                if (overlapsRestored(e, restored)) {
                    // Each removed entity adds one to the count that rewind logs.
                    e.m_142687_(Entity.RemovalReason.CHANGED_DIMENSION);
                    removed++;
                }
            }
        }
        return removed;
    }

    /** Checks the class hierarchy by name, so Create is not needed at compile time. */
    private static boolean isContraption(Entity e) {
        // Walks up from the runtime class, so subclasses of the named class also match.
        for (Class<?> c = e.getClass(); c != null && c != Object.class; c = c.getSuperclass())
            if (c.getName().equals("com.simibubi.create.content.contraptions.AbstractContraptionEntity"))
                return true;
        return false;
    }

    /** True si algún bloque restaurado cae dentro del AABB de la entidad. */
    private static boolean overlapsRestored(Entity e, Long2ObjectOpenHashMap<BlockState> restored) {
        // For very large boxes only the block at the entity's position is checked.
        AABB box = e.m_20191_();
        // Volume is the number of block cells the box touches. For example, x from 0.5 to 3.2
        // floors to 0..3, which is 4 cells on that axis. The product is taken in long so that huge
        // boxes do not overflow before the cap test.
        long volume = (long)(Math.floor(box.f_82291_) - Math.floor(box.f_82288_) + 1)
                    * (long)(Math.floor(box.f_82292_) - Math.floor(box.f_82289_) + 1)
                    * (long)(Math.floor(box.f_82293_) - Math.floor(box.f_82290_) + 1);
        // Past 200,000 cells only one lookup is made, at the entity's own block position.
        if (volume > MAX_CONTRAPTION_SCAN)
            return restored.containsKey(e.m_20183_().m_121878_());
        // Iterates every cell between the floored corners, inclusive, and returns at the first
        // journaled position.
        for (BlockPos p : BlockPos.m_121976_(
                Mth.m_14107_(box.f_82288_), Mth.m_14107_(box.f_82289_), Mth.m_14107_(box.f_82290_),
                Mth.m_14107_(box.f_82291_), Mth.m_14107_(box.f_82292_), Mth.m_14107_(box.f_82293_))) {
            if (restored.containsKey(p.m_121878_())) return true;
        }
        return false;
    }

    /**
     * Journal-specific executor: single daemon thread, so it does not keep the JVM alive.
     */
    private static final ExecutorService SAVE_THREAD =
            Executors.newSingleThreadExecutor(r -> {
                // A single thread runs writes in the order they were submitted, which flushSaves
                // relies on.
                Thread t = new Thread(r, "RBD journal save");
                t.setDaemon(true);
                return t;
            });
    /**
     * Cell limit for overlapsRestored; boxes that cover more cells than this fall back to a
     * single-position check.
     */
    private static final int MAX_CONTRAPTION_SCAN = 200_000;

    /** Saves the current journal to disk. */
    public static void saveToDisk(MinecraftServer server) {
        // The whole tag is built on the calling thread before any write is scheduled, so the save
        // thread only writes root to the file. An error while building is logged and nothing is
        // written.
        try {
            CompoundTag root = new CompoundTag();

            ListTag blockList = new ListTag();
            for (var dimE : blockChanges.entrySet()) {
                String dim = dimE.getKey().m_135782_().toString();
                for (var e : dimE.getValue().long2ObjectEntrySet()) {
                    CompoundTag bt = new CompoundTag();
                    bt.m_128359_("dim", dim);
                    bt.m_128356_("pos", e.getLongKey());
                    // States are stored as numeric ids and read back with the matching
                    // Block.m_49803_ call in loadFromDisk.
                    bt.m_128405_("stateId", Block.m_49956_(e.getValue()));
                    blockList.add(bt);
                }
            }
            root.m_128365_("blocks", blockList);

            ListTag beList = new ListTag();
            for (var dimE : blockEntityChanges.entrySet()) {
                String dim = dimE.getKey().m_135782_().toString();
                for (var e : dimE.getValue().long2ObjectEntrySet()) {
                    CompoundTag bet = new CompoundTag();
                    bet.m_128359_("dim", dim);
                    bet.m_128356_("pos", e.getLongKey());
                    bet.m_128365_("nbt", e.getValue().m_6426_());
                    beList.add(bet);
                }
            }
            root.m_128365_("blockEntities", beList);
            // RewindAftermath's pending chunk entries are saved under their own key and restored
            // by RewindAftermath.load.
            root.m_128365_("pendingChunks", RewindAftermath.save());
            File file = new File(
                    server.m_129843_(LevelResource.f_78182_).toFile(), "rbd_rewind.dat");
            // In async mode the write is queued and this method returns at once. Writes queued by
            // later saves run in order after it.
            if (ModConfig.ASYNC_JOURNAL_SAVE.get())
                SAVE_THREAD.execute(() -> writeJournal(root, file));
            else
                writeJournal(root, file);
        } catch (Exception e) {
            ReturnByDeath.LOGGER.error("[RBD] Error building the rewind journal for disk: {}", e.getMessage());
        }
    }

    /**
     * Writes to a .tmp file, then moves it over the journal (atomically where supported).
     */
    private static void writeJournal(CompoundTag root, File file) {
        // The journal is fully written to the .tmp file before the move, so an interrupted write
        // leaves the previous rbd_rewind.dat in place. When the file system cannot move
        // atomically, a plain replace is used instead.
        File tmp = new File(file.getParentFile(), file.getName() + ".tmp");
        try {
            NbtIo.m_128944_(root, tmp);
            try {
                Files.move(tmp.toPath(), file.toPath(),
                        StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException ex) {
                Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            ReturnByDeath.LOGGER.error("[RBD] Error saving rewind to disk: {}", e.getMessage());
        }
    }

    /**
     * Waits up to 30 seconds for pending journal writes to finish.
     */
    public static void flushSaves() {
        // The empty task queues behind every earlier write on the single save thread, so its
        // completion means they have all finished. A timeout or an interruption is only logged.
        try { SAVE_THREAD.submit(() -> {}).get(30, TimeUnit.SECONDS); }
        catch (Exception e) {
            ReturnByDeath.LOGGER.warn("[RBD] Journal save did not finish before shutdown: {}", e.getMessage());
        }
    }

    /**
     * Loads the journal from disk into memory.
     */
    public static void loadFromDisk(MinecraftServer server) {
        // RewindAftermath is cleared even when no file exists. The journal itself is reset only
        // after the file has been read, so a read failure logs an error and leaves the in-memory
        // journal as it was.
        try {
            RewindAftermath.clear();
            File file = new File(
                    server.m_129843_(LevelResource.f_78182_).toFile(), "rbd_rewind.dat");
            if (!file.exists()) return;
            CompoundTag root = NbtIo.m_128937_(file);
            reset();

            ListTag blockList = root.m_128437_("blocks", 10);
            for (int i = 0; i < blockList.size(); i++) {
                CompoundTag bt = blockList.m_128728_(i);
                ResourceKey<Level> dim = parseDim(bt.m_128461_("dim"));
                // Entries whose dimension is null are skipped. A duplicate position overwrites the
                // earlier entry but still adds to totalBlockChanges.
                if (dim == null) continue;
                BlockState state = Block.m_49803_(bt.m_128451_("stateId"));
                blockChanges.computeIfAbsent(dim, d -> new Long2ObjectOpenHashMap<>())
                            .put(bt.m_128454_("pos"), state);
                totalBlockChanges++;
            }
            ListTag beList = root.m_128437_("blockEntities", 10);
            for (int i = 0; i < beList.size(); i++) {
                CompoundTag bet = beList.m_128728_(i);
                ResourceKey<Level> dim = parseDim(bet.m_128461_("dim"));
                if (dim == null) continue;
                blockEntityChanges.computeIfAbsent(dim, d -> new Long2ObjectOpenHashMap<>())
                                  .put(bet.m_128454_("pos"), bet.m_128469_("nbt"));
            }
            RewindAftermath.load(root.m_128437_("pendingChunks", 10));
            ReturnByDeath.LOGGER.info("[RBD] Loaded {} blocks from disk ({} chunks waiting to be put back).", totalBlockChanges, RewindAftermath.pendingChunks());
        } catch (Exception e) {
            ReturnByDeath.LOGGER.error("[RBD] Error loading rewind from disk: {}", e.getMessage());
        }
    }

    /**
     * Loads at server start, so a rewind after a restart still has the journal from the previous
     * session.
     */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) { loadFromDisk(event.getServer()); }

    /** Saved once per world save, with the overworld. */
    @SubscribeEvent
    public static void onLevelSave(LevelEvent.Save event) {
        // One call writes the entries of every dimension, so save events of the other dimensions
        // are ignored.
        if (event.getLevel() instanceof ServerLevel level && level.m_46472_() == Level.f_46428_) saveToDisk(level.m_7654_());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // flushSaves follows the final save so that an asynchronous write can finish, within 30
        // seconds, before shutdown continues; the save thread is a daemon and does not hold the
        // JVM open.
        saveToDisk(event.getServer());
        flushSaves();
    }

    /**
     * A null location yields null, which makes the loader skip that entry.
     */
    private static ResourceKey<Level> parseDim(String s) {
        ResourceLocation loc = ResourceLocation.m_135820_(s);
        return loc == null ? null : ResourceKey.m_135785_(Registries.f_256858_, loc);
    }

    /**
     * True if the saved tag belongs to the same block entity type as the live one.
     */
    private static boolean sameType(BlockEntity be, CompoundTag tag) {
        // Compares the registry id of the live type with the tag's id string. A type with no
        // registry id never matches, so restoreBlockEntity takes the replace path for it.
        ResourceLocation id = BlockEntityType.m_58954_(be.m_58903_());
        return id != null && id.toString().equals(tag.m_128461_("id"));
    }

    /** Tags with a `LootTable` but no seed get a fixed non-zero seed. */
    private static void pinLootTableSeed(CompoundTag beTag) {
        // A missing seed and an explicit zero seed are treated alike.
        if (beTag.m_128441_("LootTable") && beTag.m_128454_("LootTableSeed") == 0L) {
            long seed = LOOT_SEED_RANDOM.nextLong();
            // A drawn zero is replaced with 1, because zero is the value the check above reads as
            // no seed.
            beTag.m_128356_("LootTableSeed", seed != 0 ? seed : 1);
        }
    }

    /**
     * Sets the other half of a double block or bed to match the restored half.
     * Skipped when the partner position is not loaded.
     */
    private static void restoreDoubleBlockPartner(Level level, BlockPos pos, BlockState state) {
        // Example: a restored LOWER half at y=64 targets y=65 and writes the same state with UPPER
        // there; an UPPER half targets the block below.
        if (state.m_61138_(BlockStateProperties.f_61401_)) {
            DoubleBlockHalf half = state.m_61143_(BlockStateProperties.f_61401_);
            BlockPos partnerPos = half == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
            // The loaded check applies only to server levels; other levels are written without it.
            if (level instanceof ServerLevel sl && !RewindAftermath.loaded(sl, partnerPos)) return;
            DoubleBlockHalf other = half == DoubleBlockHalf.LOWER
                    ? DoubleBlockHalf.UPPER : DoubleBlockHalf.LOWER;
            BlockState partner = state.m_61124_(BlockStateProperties.f_61401_, other);
            // Block states are shared instances, so this identity test catches any difference, and
            // the write is skipped when the partner already matches.
            if (level.m_8055_(partnerPos) != partner)
                level.m_7731_(partnerPos, partner, 82);
        } else if (state.m_61138_(BlockStateProperties.f_61391_)) {
            // The partner is the neighbour in the direction BedBlock.m_49557_ gives for this
            // state, set to the same state with the opposite bed part.
            Direction dir = BedBlock.m_49557_(state);
            BlockPos partnerPos = pos.m_121945_(dir);
            if (level instanceof ServerLevel sl && !RewindAftermath.loaded(sl, partnerPos)) return;
            BedPart other = state.m_61143_(BlockStateProperties.f_61391_) == BedPart.HEAD
                    ? BedPart.FOOT : BedPart.HEAD;
            BlockState partner = state.m_61124_(BlockStateProperties.f_61391_, other);
            if (level.m_8055_(partnerPos) != partner)
                level.m_7731_(partnerPos, partner, 82);
        }
    }

    /**
     * Records the state of a ticking block entity (once per era), subject to its own cap.
     */
    public static void recordTickingBlockEntity(BlockEntity be, Level level) {
        // The journal is checked before the cap, so a position that already has a snapshot never
        // counts against the machine cap.
        if (isRewinding || be == null || level == null || level.m_5776_()) return;
        Long2ObjectOpenHashMap<CompoundTag> dimMap = blockEntityChanges.get(level.m_46472_());
        if (dimMap != null && dimMap.containsKey(be.m_58899_().m_121878_())) return;
        if (totalTickingSnapshots >= MAX_TICKING_BLOCK_ENTITIES) {
            if (!tickingCapWarned) {
                tickingCapWarned = true;
                ReturnByDeath.LOGGER.warn("[RBD] Reached the limit of {} tracked machines; further machine state won't revert until the next checkpoint.", MAX_TICKING_BLOCK_ENTITIES);
            }
            return;
        }
        // recordBlockEntityChange does not report whether it stored anything, so the dimension
        // map's size is compared before and after. Only growth of the map counts as a snapshot.
        int before = countRecorded(level);
        recordBlockEntityChange(be);
        if (countRecorded(level) > before) totalTickingSnapshots++;
    }

    private static int countRecorded(Level level) {
        Long2ObjectOpenHashMap<CompoundTag> dimMap = blockEntityChanges.get(level.m_46472_());
        return dimMap == null ? 0 : dimMap.size();
    }

    /**
     * Sends air, then the real state and the block entity data to the players watching the chunk,
     * so their client rebuilds the block entity.
     */
    private static void rebuildClientBlockEntity(ServerLevel level, BlockPos pos, BlockState state) {
        // Returns without sending anything when the state has no block entity, the server has none
        // at pos, or no player watches the chunk.
        if (!state.m_155947_()) return;
        BlockEntity be = level.m_7702_(pos);
        if (be == null) return;
        var watching = level.m_7726_().f_8325_
                .m_183262_(new ChunkPos(pos), false);
        if (watching.isEmpty()) return;
        // Air is sent first so each client drops the block and its block entity. The real state
        // that follows then creates a new one, which the data packet fills.
        ClientboundBlockUpdatePacket air = new ClientboundBlockUpdatePacket(
                pos, Blocks.f_50016_.m_49966_());
        ClientboundBlockUpdatePacket back = new ClientboundBlockUpdatePacket(pos, state);
        // The data packet may be null, in which case only the two block updates are sent.
        var data = be.m_58483_();
        for (ServerPlayer p : watching) {
            p.f_8906_.m_9829_(air);
            p.f_8906_.m_9829_(back);
            if (data != null) p.f_8906_.m_9829_(data);
        }
    }
}
