/*
 * Queues the follow-up work of each rewind per dimension and drains it against a deadline, and
 * holds block changes for unloaded chunks until those chunks load. Callers record positions
 * through restored, light and signal, which land in the open bucket for that dimension, and seal
 * closes those buckets while QUEUE keeps them in arrival order. At each tick start, patches for
 * chunks that loaded since the last tick are applied first, then the head of the queue is worked
 * until the budget runs out. Both passes raise WorldRewindManager.isRewinding and put back its
 * prior value, and patches survive restarts through save and load.
 */
package com.example.returnbydeath;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ThreadedLevelLightEngine;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Spreads the work that follows a rewind - light, neighbour updates, signals and fluids - over
 * several server ticks, drained against a small per-tick budget.
 *
 * Changes that fall in chunks which are not loaded are kept as patches and applied on the tick
 * after their chunk loads.
 */
@Mod.EventBusSubscriber(modid = ReturnByDeath.MODID)
public final class RewindAftermath {

    /** Work allowed per server tick. */
    private static final long BUDGET_NS = 8_000_000;

    /**
     * Static holder only; never instantiated.
     */
    private RewindAftermath() {}

    /** One rewind's outstanding tail. Drained over as many ticks as it takes. */
    private static final class Work {
        /**
         * If no level is found for this key when drained, the whole item counts as done and is
         * dropped.
         */
        final ResourceKey<Level> dim;
        /**
         * Packed block positions, appended without de-duplication; both the neighbour and fluid
         * phases read this list.
         */
        final LongArrayList restored = new LongArrayList();
        final LongArrayList signal = new LongArrayList();
        /**
         * Positions handed to the level's light engine, only while their chunk is loaded.
         */
        final LongArrayList light = new LongArrayList();
        // One cursor per phase: the neighbour and fluid phases both walk the whole restored list.
        int neighbourCursor;
        /**
         * Each cursor is advanced before its entry is processed, so an entry that throws is passed
         * over, not retried.
         */
        int fluidCursor;
        int signalCursor;
        int lightCursor;
        /**
         * Positions already reticked in this item, so a position shared by two adjacent restored
         * blocks is reticked once; for example two restored blocks side by side are each other's
         * neighbour, but the second sees the first already in the set.
         */
        final LongOpenHashSet fluidSeen = new LongOpenHashSet();
        Work(ResourceKey<Level> dim) { this.dim = dim; }
        /**
         * Counts recorded entries in the three lists, not the fluid neighbours, and not how many
         * remain; used for the log line and queued().
         */
        int size() { return restored.size() + signal.size() + light.size(); }
        /**
         * Creation time; the finish log reports time since this, including ticks in which nothing
         * ran.
         */
        final long born = System.nanoTime();
        /** Wall time actually spent, summed across ticks. The tail's own cost, not its clock. */
        long workNs;
        /**
         * True only when all four cursors have reached the ends of their lists.
         */
        boolean done() { return lightCursor >= light.size() && neighbourCursor >= restored.size()
                && fluidCursor >= restored.size() && signalCursor >= signal.size(); }
    }

    /**
     * FIFO of tails; run only works the head, so an older tail finishes before a newer one starts.
     */
    private static final ArrayDeque<Work> QUEUE = new ArrayDeque<>();
    /**
     * At most one open bucket per dimension, each of which is also in QUEUE; emptied by seal.
     */
    private static final Map<ResourceKey<Level>, Work> OPEN = new HashMap<>();

    /** The aftermath bucket of the rewind currently being recorded, created and queued on first use. */
    private static Work work(ResourceKey<Level> dim) {
        // Creating and enqueueing happen together, so a bucket is in QUEUE from its first entry;
        // after seal, the next entry for the dimension makes a new bucket behind the old one.
        return OPEN.computeIfAbsent(dim, d -> { Work w = new Work(d); QUEUE.add(w); return w; });
    }

    public static void restored(ResourceKey<Level> dim, long pos) { work(dim).restored.add(pos); }
    public static void light(ResourceKey<Level> dim, long pos) { work(dim).light.add(pos); }
    public static void signal(ResourceKey<Level> dim, long pos) { work(dim).signal.add(pos); }

    /**
     * Close the current recording so later entries start a tail of their own, while any older
     * tail stays queued to be worked off.
     */
    public static void seal() { OPEN.clear(); }

    /** Drain the whole tail immediately, without a time budget. */
    public static void flush(MinecraftServer server) {
        // Sealing first sends anything recorded during the drain to a new bucket, which this same
        // call still drains because run loops until the queue is empty.
        seal();
        run(server, Long.MAX_VALUE);
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ServerTickEvent event) {
        // Only the START phase runs, so the work happens once per tick.
        if (event.phase != TickEvent.Phase.START) return;
        MinecraftServer server = event.getServer();
        // Patches are applied before the empty-queue check so chunk loads are handled even when no
        // tail is queued.
        applyLoadedPatches(server);
        if (QUEUE.isEmpty()) return;
        // Sealing every tick means entries recorded after this start a new bucket instead of
        // growing one whose cursors are already partway through.
        seal();
        // Deadline is now plus 8 ms.
        run(server, System.nanoTime() + BUDGET_NS);
    }

    private static void run(MinecraftServer server, long deadline) {
        // The prior value is restored in finally rather than set to false, so a call made while
        // the flag is already set leaves it set.
        boolean was = WorldRewindManager.isRewinding;
        WorldRewindManager.isRewinding = true;
        try {
            while (!QUEUE.isEmpty()) {
                Work w = QUEUE.peek();
                ServerLevel level = server.m_129880_(w.dim);
                long t0 = System.nanoTime();
                boolean done;
                try {
                    // On an exception the item stays at the head; its cursors already moved past
                    // the failing entry, so the next pass resumes after it.
                    done = level == null || step(level, w, deadline);
                } catch (Exception e) {
                    ReturnByDeath.LOGGER.warn("[RBD] Rewind aftermath step failed: {}", e.toString());
                    done = false;
                }
                // Only time spent inside step is summed, so the total excludes the gaps between
                // ticks.
                w.workNs += System.nanoTime() - t0;
                if (done) {
                    QUEUE.poll();
                    ReturnByDeath.LOGGER.info("[RBD] Rewind aftermath {}: {} positions, {} ms of work spread over {} ms.",
                            w.dim.m_135782_(), w.size(),
                            String.format(Locale.ROOT, "%.1f", w.workNs / 1e6),
                            String.format(Locale.ROOT, "%.0f", (System.nanoTime() - w.born) / 1e6));
                }
                // Checked after each item, so several small items can finish in one tick; with
                // Long.MAX_VALUE as deadline this never breaks.
                if (System.nanoTime() >= deadline) break;
            }
        } finally {
            WorldRewindManager.isRewinding = was;
        }
    }

    /** @return true when this work item's tail is fully drained. */
    private static boolean step(ServerLevel level, Work w, long deadline) {
        // One mutable position reused for every neighbour and fluid lookup in this step.
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        // Shared across all phases, so check cadence carries over; after 300 light entries the
        // next clock read happens at ops 320, inside the neighbour phase.
        int ops = 0;

        // Light first.
        ThreadedLevelLightEngine lightEngine = level.m_7726_().m_7827_();
        // Phases run in fixed order and a later one starts only when the earlier cursor is
        // exhausted; an early return leaves the cursors where they are for the next call.
        while (w.lightCursor < w.light.size()) {
            BlockPos p = BlockPos.m_122022_(w.light.getLong(w.lightCursor++));
            if (loaded(level, p)) lightEngine.m_7174_(p);
            // The clock is read every 256 light entries and every 64 in the other phases, so a
            // step can overrun the deadline by up to that many entries.
            if (((++ops) & 0xFF) == 0 && System.nanoTime() >= deadline) return false;
        }

        // Neighbour notifications around each restored position.
        while (w.neighbourCursor < w.restored.size()) {
            long key = w.restored.getLong(w.neighbourCursor++);
            notifyAround(level, BlockPos.m_122022_(key), at);
            if (((++ops) & 0x3F) == 0 && System.nanoTime() >= deadline) return false;
        }

        while (w.signalCursor < w.signal.size()) {
            BlockPos p = BlockPos.m_122022_(w.signal.getLong(w.signalCursor++));
            // Each signal position gets one level update with its current block as source, skipped
            // when its chunk is not loaded.
            if (loaded(level, p)) level.m_46717_(p, level.m_8055_(p).m_60734_());
            if (((++ops) & 0x3F) == 0 && System.nanoTime() >= deadline) return false;
        }

        // Re-tick fluids at each restored position and its six neighbours, each position only once.
        while (w.fluidCursor < w.restored.size()) {
            long key = w.restored.getLong(w.fluidCursor++);
            // The restored position itself is reticked first, then its six neighbours, each
            // guarded by fluidSeen.
            if (w.fluidSeen.add(key)) retickFluid(level, at.m_122188_(key));
            BlockPos p = BlockPos.m_122022_(key);
            for (Direction d : Direction.values()) {
                at.m_122159_(p, d);
                if (w.fluidSeen.add(at.m_121878_())) retickFluid(level, at);
            }
            if (((++ops) & 0x3F) == 0 && System.nanoTime() >= deadline) return false;
        }

        // Reaching here means every loop ran to its end.
        return w.done();
    }

    /**
     * Neighbour-changed updates from one position to its six neighbours, unless the Forge
     * neighbour-notify event is cancelled.
     */
    private static void notifyAround(ServerLevel level, BlockPos pos, BlockPos.MutableBlockPos at) {
        // A source in an unloaded chunk notifies nobody.
        if (!loaded(level, pos)) return;
        BlockState source = level.m_8055_(pos);
        // The Forge event fires once per source with all six directions; if cancelled, no
        // neighbour is notified.
        if (ForgeEventFactory.onNeighborNotify(level, pos, source,
                EnumSet.allOf(Direction.class), false).isCanceled()) return;
        for (Direction d : Direction.values()) {
            at.m_122159_(pos, d);
            if (!loaded(level, at)) continue;
            BlockState target = level.m_8055_(at);
            // Blocks whose class chain declares no neighbour-changed method are skipped without a
            // call.
            if (!reacts(target.m_60734_())) continue;
            try {
                target.m_60690_(level, at.m_7949_(), source.m_60734_(), pos, false);
            } catch (Exception e) {
                // One failing neighbour is logged and the remaining directions still run.
                ReturnByDeath.LOGGER.warn("[RBD] Neighbour update failed at {}: {}", at, e.getMessage());
            }
        }
    }

    private static void retickFluid(ServerLevel level, BlockPos pos) {
        // Nothing is scheduled for a position in an unloaded chunk.
        if (!loaded(level, pos)) return;
        FluidState fs = level.m_6425_(pos);
        if (!fs.m_76178_())
            level.m_186469_(pos.m_7949_(), fs.m_76152_(), fs.m_76152_().m_6718_(level));
    }

    /** True if the chunk containing the position is currently loaded. */
    static boolean loaded(ServerLevel level, BlockPos pos) {
        // Shifting x and z right by 4 gives chunk coordinates, flooring for negatives: x = 17
        // gives 1, x = -1 gives -1.
        return level.m_7726_().m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4) != null;
    }

    /** Cached per block class: does this block implement {@code neighborChanged}? */
    private static final ClassValue<Boolean> REACTS = new ClassValue<>() {
        // Walks from the block's class upward, stopping before BlockBehaviour and Block so their
        // own declarations never count; a void method with parameters (BlockState, Level,
        // BlockPos, Block, BlockPos, boolean) counts, and ClassValue caches the answer per class.
        @Override protected Boolean computeValue(Class<?> type) {
            for (Class<?> c = type; c != null && c != BlockBehaviour.class && c != Block.class;
                 c = c.getSuperclass())
                for (Method m : c.getDeclaredMethods()) {
                    Class<?>[] p = m.getParameterTypes();
                    if (p.length == 6 && m.getReturnType() == void.class
                            && p[0] == BlockState.class && p[1] == Level.class
                            && p[2] == BlockPos.class && p[3] == Block.class
                            && p[4] == BlockPos.class && p[5] == boolean.class) return true;
                }
            // False when no class below Block in the chain declares such a method.
            return false;
        }
    };

    private static boolean reacts(Block block) { return REACTS.get(block.getClass()); }

    /**
     * Sums recorded entries of every queued item, including entries already worked in a partly
     * drained one.
     */
    public static int queued() { int n = 0; for (Work w : QUEUE) n += w.size(); return n; }

    // ---- Patches -------------------------------------------------------------------------------

    /** Changes recorded in a chunk that was not loaded at rewind time. */
    private record Patch(Long2ObjectOpenHashMap<BlockState> blocks,
                         Long2ObjectOpenHashMap<CompoundTag> blockEntities) {
        /**
         * Empty patch, filled as entries for its chunk are deferred.
         */
        Patch() { this(new Long2ObjectOpenHashMap<>(), new Long2ObjectOpenHashMap<>()); }
    }

    /**
     * Dimension to chunk key to patch; a chunk's patch is removed when applied.
     */
    private static final Map<ResourceKey<Level>, Long2ObjectOpenHashMap<Patch>> PATCHES = new HashMap<>();
    /**
     * Chunk keys that loaded since the last tick and have a patch; emptied after each application
     * pass.
     */
    private static final Map<ResourceKey<Level>, LongOpenHashSet> READY = new HashMap<>();

    /** Move every recorded entry outside a loaded chunk out of the live maps. @return how many */
    public static int takeUnloaded(ServerLevel level,
                                   Long2ObjectOpenHashMap<BlockState> blocks,
                                   Long2ObjectOpenHashMap<CompoundTag> blockEntities) {
        int moved = 0;
        // Fetched lazily so no dimension map is created when every entry is in a loaded chunk.
        Long2ObjectOpenHashMap<Patch> dimPatches = null;

        // Cache the loaded check of the last chunk seen; consecutive block entries often share a chunk.
        long lastChunk = Long.MIN_VALUE;
        // Long.MIN_VALUE as last chunk makes the first entry trigger a lookup.
        boolean lastLoaded = true;
        if (blocks != null) {
            ObjectIterator<Long2ObjectMap.Entry<BlockState>> it = blocks.long2ObjectEntrySet().fastIterator();
            while (it.hasNext()) {
                Long2ObjectMap.Entry<BlockState> e = it.next();
                long chunk = chunkOf(e.getLongKey());
                if (chunk != lastChunk) {
                    lastChunk = chunk;
                    lastLoaded = level.m_7726_().m_7131_(ChunkPos.m_45592_(chunk), ChunkPos.m_45602_(chunk)) != null;
                }
                if (lastLoaded) continue;
                if (dimPatches == null) dimPatches = PATCHES.computeIfAbsent(level.m_46472_(), k -> new Long2ObjectOpenHashMap<>());
                dimPatches.computeIfAbsent(chunk, k -> new Patch()).blocks.put(e.getLongKey(), e.getValue());
                // Removing through the iterator strips the entry from the caller's map, which then
                // keeps only loaded-chunk entries.
                it.remove();
                moved++;
            }
        }
        if (blockEntities != null) {
            ObjectIterator<Long2ObjectMap.Entry<CompoundTag>> it = blockEntities.long2ObjectEntrySet().fastIterator();
            while (it.hasNext()) {
                Long2ObjectMap.Entry<CompoundTag> e = it.next();
                long chunk = chunkOf(e.getLongKey());
                // Block entities are checked one by one, without the last-chunk cache used for
                // blocks.
                if (level.m_7726_().m_7131_(ChunkPos.m_45592_(chunk), ChunkPos.m_45602_(chunk)) != null) continue;
                if (dimPatches == null) dimPatches = PATCHES.computeIfAbsent(level.m_46472_(), k -> new Long2ObjectOpenHashMap<>());
                dimPatches.computeIfAbsent(chunk, k -> new Patch()).blockEntities.put(e.getLongKey(), e.getValue());
                it.remove();
            }
        }
        return moved;
    }

    /** Defers a single block change to the patch of its chunk. */
    static void deferBlock(ServerLevel level, long pos, BlockState state) {
        // A null state defers nothing.
        if (state == null) return;
        PATCHES.computeIfAbsent(level.m_46472_(), k -> new Long2ObjectOpenHashMap<>())
                .computeIfAbsent(chunkOf(pos), k -> new Patch()).blocks.put(pos, state);
    }

    private static long chunkOf(long posLong) {
        // Packs the chunk x and z of a packed block position into one key; block x = 35, z = -5
        // gives chunk 2, -1.
        return ChunkPos.m_45589_(BlockPos.m_121983_(posLong) >> 4, BlockPos.m_122015_(posLong) >> 4);
    }

    /** Chunk loads are only recorded here; the patch is applied on the next server tick. */
    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        // Only server levels and full level chunks are considered.
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getChunk() instanceof LevelChunk chunk)) return;
        Long2ObjectOpenHashMap<Patch> dimPatches = PATCHES.get(level.m_46472_());
        if (dimPatches == null || !dimPatches.containsKey(chunk.m_7697_().m_45588_())) return;
        // Only recorded here; the patch waits for the next tick start, where applyLoadedPatches
        // applies it.
        READY.computeIfAbsent(level.m_46472_(), k -> new LongOpenHashSet()).add(chunk.m_7697_().m_45588_());
    }

    private static void applyLoadedPatches(MinecraftServer server) {
        if (READY.isEmpty()) return;
        boolean was = WorldRewindManager.isRewinding;
        WorldRewindManager.isRewinding = true;
        try {
            for (Map.Entry<ResourceKey<Level>, LongOpenHashSet> e : READY.entrySet()) {
                ServerLevel level = server.m_129880_(e.getKey());
                Long2ObjectOpenHashMap<Patch> dimPatches = PATCHES.get(e.getKey());
                if (level == null || dimPatches == null) continue;
                for (long chunkKey : e.getValue()) {
                    // Re-checked because the chunk may have unloaded again; its key is then
                    // dropped with READY and the patch waits for a later load event.
                    if (level.m_7726_().m_7131_(ChunkPos.m_45592_(chunkKey), ChunkPos.m_45602_(chunkKey)) == null) continue;
                    Patch patch = dimPatches.remove(chunkKey);
                    if (patch != null) apply(level, patch);
                }
                // An empty dimension entry is removed, so save and pendingChunks no longer see it.
                if (dimPatches.isEmpty()) PATCHES.remove(e.getKey());
            }
        } finally {
            WorldRewindManager.isRewinding = was;
            // READY is cleared even if an apply throws; any ready chunks not yet applied keep
            // their patches until their chunk loads again.
            READY.clear();
        }
    }

    private static void apply(ServerLevel level, Patch patch) {
        // WorldRewindManager.forget receives the block and block-entity position sets before
        // anything is written.
        WorldRewindManager.forget(level.m_46472_(), patch.blocks.keySet(), patch.blockEntities.keySet());
        // Blocks go in one batch before block entities, so each entity is restored onto its
        // already-restored block.
        if (!patch.blocks.isEmpty()) FastRewind.apply(level, patch.blocks);
        for (Long2ObjectMap.Entry<CompoundTag> be : patch.blockEntities.long2ObjectEntrySet())
            WorldRewindManager.restoreBlockEntity(level, BlockPos.m_122022_(be.getLongKey()), be.getValue());
    }

    /**
     * Number of chunks holding a patch, across all dimensions.
     */
    public static int pendingChunks() {
        int n = 0;
        for (Long2ObjectOpenHashMap<Patch> p : PATCHES.values()) n += p.size();
        return n;
    }

    // ---- Persistence ---------------------------------------------------------------------------

    public static ListTag save() {
        // Flat list, one tag per position, each carrying dim and pos plus either stateId or nbt.
        ListTag list = new ListTag();
        for (Map.Entry<ResourceKey<Level>, Long2ObjectOpenHashMap<Patch>> d : PATCHES.entrySet()) {
            String dim = d.getKey().m_135782_().toString();
            for (Patch p : d.getValue().values()) {
                for (Long2ObjectMap.Entry<BlockState> b : p.blocks.long2ObjectEntrySet()) {
                    CompoundTag t = new CompoundTag();
                    t.m_128359_("dim", dim);
                    t.m_128356_("pos", b.getLongKey());
                    // The state is stored as an int id; load turns it back with Block.m_49803_.
                    t.m_128405_("stateId", Block.m_49956_(b.getValue()));
                    list.add(t);
                }
                for (Long2ObjectMap.Entry<CompoundTag> be : p.blockEntities.long2ObjectEntrySet()) {
                    CompoundTag t = new CompoundTag();
                    t.m_128359_("dim", dim);
                    t.m_128356_("pos", be.getLongKey());
                    t.m_128365_("nbt", be.getValue().m_6426_());
                    list.add(t);
                }
            }
        }
        return list;
    }

    public static void load(ListTag list) {
        // Replaces all patches; READY is cleared because recorded loads refer to the replaced
        // patches.
        PATCHES.clear();
        READY.clear();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            ResourceLocation loc = ResourceLocation.m_135820_(t.m_128461_("dim"));
            // Entries whose dim string does not parse are skipped.
            if (loc == null) continue;
            ResourceKey<Level> dim = ResourceKey.m_135785_(Registries.f_256858_, loc);
            long pos = t.m_128454_("pos");
            Patch p = PATCHES.computeIfAbsent(dim, k -> new Long2ObjectOpenHashMap<>())
                    .computeIfAbsent(chunkOf(pos), k -> new Patch());
            // Tag type 10 is a compound; entries holding an nbt compound become block entities,
            // all others blocks.
            if (t.m_128425_("nbt", 10)) p.blockEntities.put(pos, t.m_128469_("nbt"));
            else p.blocks.put(pos, Block.m_49803_(t.m_128451_("stateId")));
        }
    }

    public static void clear() {
        // Drops queued tails, open buckets, patches and ready chunks without applying any of them.
        QUEUE.clear();
        OPEN.clear();
        PATCHES.clear();
        READY.clear();
    }

    static BlockEntity loadedBlockEntity(ServerLevel level, BlockPos pos) {
        // Null for a position in an unloaded chunk, without asking the level.
        return loaded(level, pos) ? level.m_7702_(pos) : null;
    }
}
