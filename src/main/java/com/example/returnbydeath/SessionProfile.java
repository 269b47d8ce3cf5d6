/*
 * Times checkpoint and rewind operations and runs a soak test that repeats them. A caller opens
 * one measurement with begin, adds phase times with lap and values with note, and closes it with
 * end; end stores a record and appends one line to a log. Only one measurement can be open at a
 * time, and end must name the same kind that begin opened. report compares the average of the
 * first quarter of records of a kind with the average of the last quarter. The soak test is a step
 * machine driven by server tick events, and a system property can queue several soak passes at
 * login. All state is static and shared by these paths.
 */
package com.example.returnbydeath;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.ToDoubleFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;

/**
 * Forge registers the static onLogin and onTick handlers through this subscriber annotation.
 */
@Mod.EventBusSubscriber(modid = ReturnByDeath.MODID)
public final class SessionProfile {
    private SessionProfile() {}

    /**
     * One closed measurement: its kind, its number n within that kind, the minutes since this
     * class was initialised, the total wall time in ms, and the phase and size maps that were
     * filled while it was open.
     */
    private record Rec(String kind, int n, double minutes, double total,
                       Map<String, Double> phases, Map<String, Double> sizes) {}

    /**
     * Holds at most MAX_RECORDS records; when the list is full, the oldest record is removed
     * before a new one is added.
     */
    private static final List<Rec> RECORDS = new ArrayList<>();
    private static final int MAX_RECORDS = 10_000;
    private static final long SESSION_START = System.currentTimeMillis();
    /**
     * Per-kind sequence counters that supply Rec.n; startSoak resets them.
     */
    private static int rewinds, checkpoints;

    /**
     * Holds the kind of the measurement in progress, or null when none is open; phases, sizes,
     * gcStart and openStart are only meaningful while it is set.
     */
    private static String open;
    private static long openStart;
    private static Map<String, Double> phases;
    private static Map<String, Double> sizes;
    private static long gcStart;

    public static void begin(String kind, MinecraftServer server) {
        // A nested begin is ignored, so it cannot restart the timing of the outer measurement; the
        // inner end is then also ignored because its kind does not match.
        if (open != null || server == null) return;
        open = kind;
        phases = new LinkedHashMap<>();
        // Rewinds skip the disk scan and report the disk values from the last scan, because sizes
        // always merges DISK.
        sizes = sizes(server, !kind.equals("rewind"));
        gcStart = gcMs();
        // The start time is taken last, so the size sampling and the GC reading are not counted in
        // total.
        openStart = System.nanoTime();
    }

    /**
     * Sums the cumulative collection time of every collector; getCollectionTime returns -1 when
     * the value is undefined, so negative values are clamped to 0.
     */
    private static long gcMs() {
        long ms = 0;
        for (var gc : ManagementFactory.getGarbageCollectorMXBeans()) {
            ms += Math.max(0, gc.getCollectionTime());
        }
        return ms;
    }

    /**
     * The caller supplies its own nanoTime start; laps with the same phase name add up, e.g. laps
     * of 3.2 and 1.5 ms under one name record 4.7.
     */
    public static void lap(String phase, long startNanos) {
        if (open == null) return;
        phases.merge(phase, (System.nanoTime() - startNanos) / 1e6, Double::sum);
    }

    /**
     * Overwrites any value for the key, including one that sizes set at begin.
     */
    public static void note(String key, double value) {
        if (open != null) sizes.put(key, value);
    }

    // Block-journal source sampling: each sample records the nearest caller outside this mod, the JDK, Mixin
    // and vanilla chunk/level code, tallied per class.method. In the report each sample counts as 64 blocks.
    private static final Map<String, Integer> SOURCES = new HashMap<>();
    private static final StackWalker WALKER = StackWalker.getInstance();

    /**
     * Finds the first stack frame whose class passes the filter and formats it as simple class
     * name plus method, e.g. a frame in a.b.Foo.bar gives "Foo.bar", or "?" when no frame
     * qualifies.
     */
    public static void sampleJournalSource() {
        String src = WALKER.walk(frames -> frames
                .filter(f -> {
                    String c = f.getClassName();
                    return !c.startsWith("com.example.returnbydeath")
                            && !c.startsWith("java.") && !c.startsWith("jdk.")
                            && !c.startsWith("org.spongepowered")
                            && !c.equals("net.minecraft.world.level.chunk.LevelChunk")
                            && !c.equals("net.minecraft.world.level.Level")
                            && !c.equals("net.minecraft.server.level.ServerLevel");
                })
                .findFirst()
                .map(f -> f.getClassName().substring(f.getClassName().lastIndexOf('.') + 1)
                        + "." + f.getMethodName())
                .orElse("?"));
        // Once 200 distinct sources exist, new sources are dropped but known ones keep counting,
        // which bounds the map's size.
        if (SOURCES.size() < 200 || SOURCES.containsKey(src)) {
            SOURCES.merge(src, 1, Integer::sum);
        }
    }

    /**
     * Returns the six largest counts in descending order, each multiplied by 64, e.g. {Foo.bar=3,
     * Baz.qux=1} gives "Foo.bar:192,Baz.qux:64"; ties come in HashMap order.
     */
    private static String topSources() {
        var b = new StringBuilder();
        SOURCES.entrySet().stream().sorted((x, y) -> y.getValue() - x.getValue()).limit(6)
                .forEach(e -> b.append(b.length() == 0 ? "" : ",").append(e.getKey()).append(':').append(e.getValue() * 64));
        return b.toString();
    }

    public static void end(String kind, MinecraftServer server) {
        // The check also covers the case where nothing is open, because equals(null) is false.
        if (!kind.equals(open)) return;
        // The sources are read and cleared at every matching end, so they cover every sample since
        // the previous end, including samples taken while no measurement was open.
        String sources = topSources();
        SOURCES.clear();
        // Total is taken before the log line is built and written, so the logging time is not
        // counted.
        double total = (System.nanoTime() - openStart) / 1e6;
        // GC milliseconds during the measurement are stored as a phase, so report ranks them with
        // the other phases.
        phases.put("gcPause", (double) (gcMs() - gcStart));
        // Increments the counter for this kind, e.g. the third rewind gets n=3.
        int n = kind.equals("rewind") ? ++rewinds : ++checkpoints;
        Rec r = new Rec(kind, n, (System.currentTimeMillis() - SESSION_START) / 60000.0,
                total, phases, sizes);
        // From here a new begin is accepted.
        open = null;
        if (RECORDS.size() >= MAX_RECORDS) RECORDS.remove(0);
        RECORDS.add(r);
        // Locale.ROOT keeps '.' as the decimal mark whatever the default locale is, so the log
        // lines have one fixed format.
        var sb = new StringBuilder(String.format(Locale.ROOT, "t=%.1fmin kind=%s n=%d total=%.1f",
                r.minutes, kind, n, total));
        r.phases.forEach((k, v) -> sb.append(String.format(Locale.ROOT, " %s=%.1f", k, v)));
        sb.append(" |");
        r.sizes.forEach((k, v) -> sb.append(String.format(Locale.ROOT, " %s=%.0f", k, v)));
        if (!sources.isEmpty()) sb.append(" | journalFrom=").append(sources);
        try {
            // Appends to rbd_session_profile.log under the path that server.m_129843_ returns for
            // LevelResource.f_78182_, creating the file if needed; a failed write only logs a
            // warning.
            Files.writeString(server.m_129843_(LevelResource.f_78182_).resolve("rbd_session_profile.log"),
                    sb.append('\n'), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (Exception e) {
            ReturnByDeath.LOGGER.warn("[RBD profile] Could not write the log: {}", e.getMessage());
        }
        // trim drops the newline that was appended for the file.
        ReturnByDeath.LOGGER.info("[RBD profile] {}", sb.toString().trim());
    }

    /**
     * Holds the result of the last disk scan, kept across calls so that measurements without a
     * scan still report it; it is empty before the first scan.
     */
    private static final Map<String, Double> DISK = new LinkedHashMap<>();

    /**
     * Counts entities and chunks over all levels, adds the snapshot and journal sizes from the
     * other managers, optionally rescans the disk, then adds the largest player checkpoint size
     * and the used heap.
     */
    private static Map<String, Double> sizes(MinecraftServer server, boolean disk) {
        var s = new LinkedHashMap<String, Double>();
        int entities = 0, chunks = 0;
        for (ServerLevel level : server.m_129785_()) {
            // The entities are counted by iterating, one at a time.
            for (Entity ignored : level.m_8583_()) entities++;
            chunks += level.m_7726_().m_8482_();
        }
        s.put("entities", (double) entities);
        s.put("loadedChunks", (double) chunks);
        s.put("fullSnapEntities", (double) FullRollbackManager.snapshotSize());
        s.put("journalBlocks", (double) WorldRewindManager.journalBlocks());
        s.put("journalBEs", (double) WorldRewindManager.journalBlockEntities());
        if (disk) {
            DISK.clear();
            // Saved data files (.dat and .manifest) in each dimension's data folder.
            var data = new long[]{0, 0};
            for (ServerLevel level : server.m_129785_()) {
                // A depth of 2 lets walkFileTree reach files directly in the data folder and in
                // its immediate subfolders.
                folder(DimensionType.m_196975_(level.m_46472_(),
                        server.m_129843_(LevelResource.f_78182_)).resolve("data"), 2, data);
            }
            DISK.put("savedDataFiles", (double) data[0]);
            DISK.put("savedDataKB", data[1] / 1024.0);
            // Player data files.
            var pd = new long[]{0, 0};
            // A depth of 1 reaches only the files directly in this folder.
            folder(server.m_129843_(LevelResource.f_78176_), 1, pd);
            DISK.put("playerdataFiles", (double) pd[0]);
            DISK.put("playerdataKB", pd[1] / 1024.0);
            // The rbd_savedata folder in the world directory.
            var rs = new long[]{0, 0};
            folder(server.m_129843_(LevelResource.f_78182_).resolve("rbd_savedata"), 2, rs);
            DISK.put("rbdSavedataFiles", (double) rs[0]);
            DISK.put("rbdSavedataKB", rs[1] / 1024.0);
        }
        s.putAll(DISK);
        // Largest serialized checkpoint plus checkpoint history over all players.
        double cp = 0;
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            var pd = p.getPersistentData();
            var wrap = new CompoundTag();
            // Without history, wrap stays an empty compound, which still counts a few bytes.
            if (pd.m_128441_(EventsHandler.HISTORY_TAG)) {
                wrap.m_128365_("h", pd.m_128423_(EventsHandler.HISTORY_TAG));
            }
            cp = Math.max(cp, nbtBytes(pd.m_128469_(EventsHandler.CHECKPOINT_TAG)) + nbtBytes(wrap));
        }
        s.put("checkpointKB", cp / 1024.0);
        Runtime rt = Runtime.getRuntime();
        // The used heap at this moment, e.g. 512 MB total with 128 MB free gives 384.
        s.put("heapMB", (rt.totalMemory() - rt.freeMemory()) / (1024.0 * 1024));
        return s;
    }

    /**
     * Adds the count and byte size of regular .dat and .manifest files up to the given depth into
     * out; a missing folder leaves out unchanged, unreadable entries are skipped, and other errors
     * end the walk with the totals so far.
     */
    private static void folder(Path dir, int depth, long[] out) {
        if (!Files.isDirectory(dir)) return;
        try {
            Files.walkFileTree(dir, EnumSet.noneOf(FileVisitOption.class), depth, new SimpleFileVisitor<>() {
                @Override
                public FileVisitResult visitFile(Path p, BasicFileAttributes attrs) {
                    String n = p.getFileName().toString();
                    if (attrs.isRegularFile() && (n.endsWith(".dat") || n.endsWith(".manifest"))) {
                        out[0]++;
                        out[1] += attrs.size();
                    }
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult visitFileFailed(Path p, IOException e) { return FileVisitResult.CONTINUE; }
            });
        } catch (Exception ignored) {}
    }

    /**
     * Counts the bytes NbtIo.m_128941_ writes for the tag into a stream that discards them; on an
     * exception it returns the bytes counted up to that point.
     */
    private static long nbtBytes(CompoundTag tag) {
        var n = new long[]{0};
        try (var out = new DataOutputStream(new OutputStream() {
            public void write(int b) { n[0]++; }
            public void write(byte[] b, int off, int len) { n[0] += len; }
        })) {
            NbtIo.m_128941_(tag, out);
        } catch (Exception ignored) {}
        return n[0];
    }

    public static int report(CommandSourceStack src, String kind) {
        // Filters the records of the requested kind, oldest first, so the record order gives the
        // early and late groups.
        List<Rec> rs = RECORDS.stream().filter(r -> r.kind.equals(kind)).toList();
        if (rs.size() < 2) {
            src.m_288197_(() -> Component.m_237113_("§7[RBD profile] Fewer than 2 " + kind + "s recorded in this run."), false);
            return 0;
        }
        // Sets the size of the early and late groups to a quarter of the records, at least one: 10
        // records give q=2, so records 0–1 are early and 8–9 are late; 2 or 3 records give q=1.
        int q = Math.max(1, rs.size() / 4);
        List<Rec> early = rs.subList(0, q);
        List<Rec> late = rs.subList(rs.size() - q, rs.size());
        List<String> lines = new ArrayList<>();
        // The span is the minutes of the last record minus the minutes of the first.
        lines.add(String.format(Locale.ROOT, "§d[RBD profile] %d %ss over %.1f min. total ms: early %.1f -> late %.1f (max %.1f)",
                rs.size(), kind, rs.get(rs.size() - 1).minutes - rs.get(0).minutes,
                avg(early, r -> r.total), avg(late, r -> r.total),
                rs.stream().mapToDouble(r -> r.total).max().orElse(0)));
        // Per phase: early average, late average and max, sorted by how much the phase grew.
        Set<String> keys = new LinkedHashSet<>();
        // Builds the union of phase names in first-seen order; a record without a phase counts as
        // 0 for it.
        rs.forEach(r -> keys.addAll(r.phases.keySet()));
        List<double[]> grow = new ArrayList<>();
        List<String> names = new ArrayList<>(keys);
        for (String k : names) {
            grow.add(new double[]{
                    avg(early, r -> r.phases.getOrDefault(k, 0.0)),
                    avg(late, r -> r.phases.getOrDefault(k, 0.0)),
                    rs.stream().mapToDouble(r -> r.phases.getOrDefault(k, 0.0)).max().orElse(0)});
        }
        // Sorts the indices by late minus early average, descending, so the phases that grew most
        // are listed first.
        Integer[] order = new Integer[names.size()];
        for (int i = 0; i < order.length; i++) order[i] = i;
        Arrays.sort(order, (x, y) -> Double.compare(
                grow.get(y)[1] - grow.get(y)[0], grow.get(x)[1] - grow.get(x)[0]));
        lines.add("§ePhases (ms, early -> late, +added):");
        for (int i : order) {
            double[] g = grow.get(i);
            // A phase is coloured red when it grew by more than 5 ms, e.g. 2.0 -> 9.5 prints +7.5
            // in red.
            lines.add(String.format(Locale.ROOT, "  %s%s: %.1f -> %.1f (%+.1f, max %.1f)",
                    g[1] - g[0] > 5 ? "§c" : "§7", names.get(i), g[0], g[1], g[1] - g[0], g[2]));
        }
        lines.add("§eSizes (early -> late):");
        // Takes the size keys from the first record only, so keys that appear only in later
        // records are not listed.
        for (String k : rs.get(0).sizes.keySet()) {
            double e = avg(early, r -> r.sizes.getOrDefault(k, 0.0));
            double l = avg(late, r -> r.sizes.getOrDefault(k, 0.0));
            if (Math.abs(l - e) < 1e-9) continue;
            // A size is red when late exceeds 1.5 × early + 1, e.g. with early 10 the limit is 16;
            // the ratio prints 0 when early is 0.
            lines.add(String.format(Locale.ROOT, "  %s%s: %.0f -> %.0f (x%.2f)",
                    l > e * 1.5 + 1 ? "§c" : "§7", k, e, l, e == 0 ? 0 : l / e));
        }
        for (String l : lines) {
            src.m_288197_(() -> Component.m_237113_(l), false);
            // The console copy strips each § and the character after it.
            ReturnByDeath.LOGGER.info("[RBD profile] {}", l.replaceAll("§.", ""));
        }
        return 1;
    }

    private static double avg(List<Rec> rs, ToDoubleFunction<Rec> f) {
        // Returns 0 for an empty list.
        return rs.stream().mapToDouble(f).average().orElse(0);
    }

    // === Soak test: repeated checkpoint / rewind loops ===
    private static ServerPlayer soakPlayer;
    /**
     * Soak state: the target loop count, the loops done, the activity scale, the current step and
     * the remaining ticks to wait.
     */
    private static int soakLoops, soakDone, soakActivity, soakStep, soakWait;
    private static final Random RNG = new Random();

    public static int startSoak(CommandSourceStack src, int loops, int activity) throws CommandSyntaxException {
        ServerPlayer p = src.m_81375_();
        // Only one soak runs at a time.
        if (soakPlayer != null) {
            src.m_81352_(Component.m_237113_("[RBD soak] Already running: /rezero redeath dev soak stop"));
            return 0;
        }
        soakPlayer = p;
        soakLoops = loops;
        soakActivity = activity;
        soakDone = 0;
        soakStep = 0;
        soakWait = 0;
        // Clears the records, the counters and the map checks, so the final report covers only
        // this soak.
        RECORDS.clear();
        checkpoints = 0;
        rewinds = 0;
        soakMaps.clear();
        soakExpect.clear();
        backFailed = 0;
        backOk = 0;
        src.m_288197_(() -> Component.m_237113_("§d[RBD soak] " + loops + " loops, activity " + activity
                + ". TEST WORLD ONLY: it keeps pigs and maps. /rezero redeath dev soak stop to end early."), false);
        return 1;
    }

    public static int stopSoak(CommandSourceStack src) {
        if (soakPlayer == null) return 0;
        finishSoak("stopped");
        return 1;
    }

    /**
     * Clears soakPlayer first so onTick stops, then sends the map results and the rewind report if
     * the player is still present.
     */
    private static void finishSoak(String why) {
        ServerPlayer p = soakPlayer;
        soakPlayer = null;
        if (p != null) {
            p.m_213846_(Component.m_237113_("§d[RBD soak] " + why + " after " + soakDone + " loops."
                    + (backOk + backFailed > 0
                    ? " Maps back as at the checkpoint: " + backOk + " ok, "
                    + (backFailed > 0 ? "§c" : "") + backFailed + " FAILED." : "")));
            ReturnByDeath.LOGGER.info("[RBD soak] maps back as at the checkpoint: {} ok, {} failed", backOk, backFailed);
            // Report only to a player who is still connected.
            if (!p.m_9232_()) report(p.m_20203_(), "rewind");
        }
    }

    // === Automatic soak on login ===
    // Launch parameter -Drbd.autosoak=LOOPS:ACTIVITY (comma separated for several passes).
    private static final Deque<int[]> AUTO = new ArrayDeque<>();
    private static ServerPlayer autoPlayer;
    private static int autoWait;

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // The property is read only while no autosoak player is set, so only the first server
        // player to log in starts the queue.
        String spec = System.getProperty("rbd.autosoak");
        if (spec == null || autoPlayer != null
                || !(event.getEntity() instanceof ServerPlayer p)) return;
        for (String s : spec.split(",")) {
            String[] a = s.trim().split(":");
            AUTO.add(new int[]{Integer.parseInt(a[0]), a.length > 1 ? Integer.parseInt(a[1]) : 0});
        }
        autoPlayer = p;
        autoWait = 200; // ticks before the first pass
    }

    /**
     * Waits while a soak is running, counts down autoWait, then starts the next queued pass; when
     * the queue is empty or m_9232_ holds for the player, it ends the autosoak and, on the client,
     * closes the game.
     */
    private static void autoTick() {
        if (autoPlayer == null || soakPlayer != null) return;
        // The post-decrement means a wait of 200 skips 200 calls and proceeds on the 201st.
        if (autoWait-- > 0) return;
        int[] next = AUTO.poll();
        if (next == null || autoPlayer.m_9232_()) {
            autoPlayer = null;
            ReturnByDeath.LOGGER.info("[RBD soak] autosoak done: closing the game");
            // Client only: closes the game; does nothing on a dedicated server.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> Minecraft.m_91087_().m_91395_());
            return;
        }
        try {
            startSoak(autoPlayer.m_20203_(), next[0], next[1]);
        } catch (Exception e) {
            ReturnByDeath.LOGGER.error("[RBD soak] autosoak could not start: {}", e.toString());
        }
        // The gap starts counting only after the pass ends, because autoTick returns early while
        // soakPlayer is set.
        autoWait = 100; // ticks between passes
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ServerTickEvent event) {
        // The autosoak is ticked whether or not a soak is running, so the next pass can start.
        if (event.phase == TickEvent.Phase.END) autoTick();
        if (event.phase != TickEvent.Phase.END || soakPlayer == null) return;
        ServerPlayer p = soakPlayer;
        // Stop when the player has gone.
        if (p.m_9232_() || p.f_8924_ == null) {
            soakPlayer = null;
            return;
        }
        // As with autoWait, a wait of 10 lets the next step run on the 11th tick.
        if (soakWait-- > 0) return;
        ServerLevel level = p.m_284548_();
        // Step 0 sets a checkpoint and adds maps and pigs, step 1 sets another checkpoint, step 2
        // makes changes, step 3 queues a rewind, and the default step verifies the maps; with the
        // waits, one loop takes 11+11+11+41+1 = 75 ticks.
        switch (soakStep) {
            case 0 -> {
                // Checkpoint, then create maps and pigs that should survive the rewind.
                EventsHandler.saveCheckpoint(p, false);
                keptActivity(level, p);
                soakStep = 1;
                soakWait = 10;
            }
            case 1 -> {
                // Second checkpoint, now including the maps and pigs.
                EventsHandler.saveCheckpoint(p, false);
                soakStep = 2;
                soakWait = 10;
            }
            case 2 -> {
                // Changes that the rewind should undo.
                loopActivity(level, p);
                soakStep = 3;
                soakWait = 10;
            }
            case 3 -> {
                EventsHandler.queueSharedRewind(p);
                soakStep = 4;
                soakWait = 40; // let the rewind land before checking
            }
            default -> {
                // Check that the scrambled maps are back as at the checkpoint.
                checkMapsBack(level);
                soakDone++;
                if (soakDone % 10 == 0) {
                    p.m_213846_(Component.m_237113_("§7[RBD soak] " + soakDone + "/" + soakLoops));
                }
                // Otherwise step 0 runs on the next tick, because soakWait is already below zero.
                if (soakDone >= soakLoops) finishSoak("done");
                else soakStep = 0;
            }
        }
    }

    /** Creates maps with random colors and pigs without AI around the player. */
    private static void keptActivity(ServerLevel level, ServerPlayer p) {
        // Replaces the tracked ids with soakActivity fresh ids taken from m_7354_.
        soakMaps.clear();
        for (int i = 0; i < soakActivity; i++) {
            int id = level.m_7354_();
            soakMaps.add(id);
            MapItemSavedData map = MapItemSavedData.m_164780_(
                    p.m_20185_(), p.m_20189_(), (byte) 0, false, false, level.m_46472_());
            // Each colour byte is random in the range 4–43.
            for (int c = 0; c < map.f_77891_.length; c++) map.f_77891_[c] = (byte) (4 + RNG.nextInt(40));
            level.m_142325_(MapItem.m_42848_(id), map);
            map.m_77762_();
        }
        // Pigs within 20 blocks of the player.
        for (int i = 0; i < soakActivity * 10; i++) {
            // Spawns soakActivity × 10 pigs at the player's height, offset by −20 to +20 in x and
            // z.
            Pig pig = EntityType.f_20510_.m_20615_(level);
            if (pig == null) continue;
            pig.m_21557_(true);
            pig.m_7678_(p.m_20185_() + RNG.nextInt(41) - 20, p.m_20186_(), p.m_20189_() + RNG.nextInt(41) - 20, 0, 0);
            level.m_7967_(pig);
        }
    }

    /** Places blocks above the player and scrambles up to two of the soak maps, remembering their colors. */
    private static void loopActivity(ServerLevel level, ServerPlayer p) {
        // Makes soakActivity × 300 attempts within a 31×6×31 region that starts 20 blocks above
        // the player; a block is placed only where both level checks pass, and repeated positions
        // are possible.
        BlockPos base = p.m_20183_().m_6630_(20);
        for (int i = 0; i < soakActivity * 300; i++) {
            BlockPos pos = base.m_7918_(RNG.nextInt(31) - 15, RNG.nextInt(6), RNG.nextInt(31) - 15);
            if (level.m_46749_(pos) && level.m_8055_(pos).m_60795_()) {
                level.m_7731_(pos, Blocks.f_50058_.m_49966_(), 3);
            }
        }
        // Covers at most the first two soak maps.
        soakExpect.clear();
        for (int i = 0; i < Math.min(2, soakMaps.size()); i++) {
            MapItemSavedData map = level.m_7489_(MapItem.m_42848_(soakMaps.get(i)));
            if (map != null) {
                // The clone is needed because the same array is overwritten in place next; it
                // holds the colours the rewind must restore.
                soakExpect.put(soakMaps.get(i), map.f_77891_.clone());
                for (int c = 0; c < map.f_77891_.length; c++) {
                    map.f_77891_[c] = (byte) (4 + RNG.nextInt(40));
                }
                map.m_77762_();
                if (i == 0) {
                    // Write the scrambled first map to disk before the rewind.
                    level.m_7654_().m_129783_().m_8895_().m_78151_();
                }
            }
        }
    }

    /** Map ids created by the soak, and the colors each scrambled map must have after the rewind. */
    private static final List<Integer> soakMaps = new ArrayList<>();
    /**
     * Maps each scrambled map id to the colours it must have after the rewind.
     */
    private static final Map<Integer, byte[]> soakExpect = new HashMap<>();
    /**
     * Running totals across all loops, reset by startSoak.
     */
    private static int backOk, backFailed;

    /**
     * A missing map or a changed colour array counts as a failure; clearing soakExpect afterwards
     * keeps one loop's expectations out of the next check.
     */
    private static void checkMapsBack(ServerLevel level) {
        for (var e : soakExpect.entrySet()) {
            MapItemSavedData map = level.m_7489_(MapItem.m_42848_(e.getKey()));
            if (map == null || !Arrays.equals(map.f_77891_, e.getValue())) {
                backFailed++;
                ReturnByDeath.LOGGER.warn("[RBD soak] map_{} did NOT go back to the checkpoint", e.getKey());
            } else {
                backOk++;
            }
        }
        soakExpect.clear();
    }
}
