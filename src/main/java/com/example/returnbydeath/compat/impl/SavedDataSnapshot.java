package com.example.returnbydeath.compat.impl;

import com.example.returnbydeath.ReturnByDeath;
import com.example.returnbydeath.compat.IStorageSnapshot;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Fotografía el estado de los {@code SavedData} del mundo en cada checkpoint y lo restaura al morir.
 *
 * <p>Recorre {@code <dim>/data} de cada dimensión, así que cubre también los {@code SavedData}
 * que registren otros mods.
 *
 * <p>Detalles de fiabilidad:
 * <ul>
 *   <li><b>Ventana racy de 2 s:</b> si un archivo se escribió hace menos de 2 segundos, su
 *       identidad rápida (tamaño y mtime) no se da por fiable y se relee siempre.
 *   <li><b>Hash SHA-1:</b> cada blob se nombra por el SHA-1 de su contenido.
 *   <li><b>Deltas en blobs:</b> por cada checkpoint se guarda un {@code <tick>.manifest} con el
 *       índice {@code nombre → hash}, y el contenido vive en {@code blobs/<hash>.dat}. La purga
 *       conserva los 16 checkpoints más recientes y borra los blobs que ninguno usa; si un
 *       manifest no se puede leer, no borra ninguno.
 * </ul>
 */
public class SavedDataSnapshot implements IStorageSnapshot {
    /** {@code SavedData} que no se capturan ni se restauran. */
    private static final Set<String> KEEP =
            Set.of("returnbydeath_data", "scoreboard", "raids", "raids_end", "random_sequences", "chunks", "forcedchunks", "reechidna_contract");
    /** Profundidad del recorrido de {@code <dim>/data}. */
    private static final int MAX_DEPTH = 2;
    /** Checkpoints que conserva la purga. */
    private static final int KEEP_FILES = 16;
    /**
     * Clave de la referencia: guarda solo el tick de juego de la captura; el estado vive en
     * {@code <tick>.manifest} y en {@code blobs/}.
     */
    private static final String REF = "__rbd_savedata_ref__";
    private static final String MANIFEST = ".manifest";
    private static final String BLOBS = "blobs";
    /**
     * Ventana <i>racy</i>: el sello de un archivo modificado hace menos de 2 s no se da por fiable.
     */
    private static final long RACY_MS = 2000L;

    private record Stamp(long size, FileTime mtime, String hash, boolean sure) {}

    /** Archivo encontrado en el recorrido, con sus atributos. */
    private record Seen(Path file, BasicFileAttributes attrs) {}

    /**
     * {@code nombre → sello} (tamaño, mtime y hash del contenido). Solo vive en memoria y se
     * vacía al cambiar de servidor.
     */
    private static final Map<String, Stamp> INDEX = new HashMap<>();
    /** {@code tick → manifest}; la purga usa su unión de hashes. */
    private static final Map<Long, CompoundTag> MANIFESTS = new HashMap<>();
    /** Blobs que existen en disco; se leen una sola vez y se mantiene sincronizado, como {@link #INDEX}. */
    private static final Set<String> BLOB_SET = new HashSet<>();
    private static boolean blobSetLoaded;
    private static MinecraftServer indexServer;
    /** Lecturas reales de esta captura. */
    private static int reads;

    /**
     * Última captura: con el mismo tick de juego y el mismo servidor se devuelve la referencia
     * sin volver a recorrer el disco.
     */
    private static long lastTick = Long.MIN_VALUE;
    private static MinecraftServer lastServer;

    /** Última restauración: la misma referencia en el mismo tick del servidor no se repite. */
    private static long lastRestoreRef = Long.MIN_VALUE;
    private static MinecraftServer lastRestoreServer;
    private static int lastRestoreServerTick = -1;

    private static CompoundTag ref(long tick) {
        CompoundTag ref = new CompoundTag();
        ref.m_128356_(REF, tick);
        return ref;
    }

    /** Reinicia el anexo si cambió el servidor: los archivos viejos no son los de este mundo. */
    private static void useIndexOf(MinecraftServer server) {
        // Compared by identity: a new server instance drops every in-memory stamp, manifest and
        // blob name.
        if (indexServer != server) {
            INDEX.clear();
            MANIFESTS.clear();
            BLOB_SET.clear();
            blobSetLoaded = false;
            indexServer = server;
        }
    }

    /** Los blobs a la vista, leídos una vez del disco y mantenidos al día como {@link #INDEX}. */
    private static Set<String> blobsOf(Path blobs) throws IOException {
        if (!blobSetLoaded) {
            // Listed once per server. Only ".dat" names count, so a leftover ".tmp" is never
            // treated as a blob.
            try (var stream = Files.list(blobs)) {
                stream.map(f -> f.getFileName().toString())
                        .filter(n -> n.endsWith(".dat"))
                        .forEach(n -> BLOB_SET.add(n.substring(0, n.length() - 4)));
            }
            blobSetLoaded = true;
        }
        return BLOB_SET;
    }

    /** El del tick, desde memoria o del disco: la purga y el restore del mismo tick lo comparten. */
    private static CompoundTag manifest(long tick, Path file) throws IOException {
        CompoundTag m = MANIFESTS.get(tick);
        if (m == null) {
            // Cached only after a successful read. A read error propagates and caches nothing.
            m = NbtIo.m_128937_(file.toFile());
            MANIFESTS.put(tick, m);
        }
        return m;
    }

    @Override
    public String name() {
        return "SavedData";
    }

    @Override
    public boolean isApplicable(ServerPlayer player) {
        return true; // global y ligado al mundo, no a un PJ
    }

    @Override
    public CompoundTag capture(ServerPlayer player) {
        MinecraftServer server = player.f_8924_;
        // With no server, no capture is taken.
        if (server == null) return null;
        long tick = server.m_129783_().m_46467_();

        // Mismo tick y mismo servidor que la última captura: se sirve el manifest vigente.
        if (tick == lastTick && server == lastServer) return ref(tick);
        useIndexOf(server);

        Path folder = store(server);
        Path blobs = folder.resolve(BLOBS);
        Set<String> blobSet;
        try {
            Files.createDirectories(blobs);
            blobSet = blobsOf(blobs);
        } catch (IOException e) {
            ReturnByDeath.LOGGER.error("[RBD][SavedData] Cannot use {} ({}): this checkpoint keeps no SavedData", blobs, e.getMessage());
            return null;
        }

        CompoundTag manifest = new CompoundTag();
        int count = 0;
        // reads is static and counts only real file reads of this capture, for the log line.
        reads = 0;
        for (var e : scan(server, true).entrySet()) {
            try {
                manifest.m_128359_(e.getKey(), hashOf(e.getKey(), e.getValue(), blobs, blobSet));
                count++;
            } catch (Exception ex) {
                // Un archivo que no se lee no tumba el snapshot entero: se omite y se avisa.
                ReturnByDeath.LOGGER.warn("[RBD][SavedData] Skip {}: {}", e.getValue().file(), ex.getMessage());
            }
        }
        // Nothing hashed means no manifest is written and no reference is returned.
        if (count == 0) return null;

        try {
            NbtIo.m_128944_(manifest, folder.resolve(tick + MANIFEST).toFile());
            MANIFESTS.put(tick, manifest);
            prune(folder, blobs);
            // lastTick and lastServer are set only after the manifest is written and pruning
            // succeeds, so a failed attempt is retried on the next call in the same tick.
            lastTick = tick;
            lastServer = server;
        } catch (Exception ex) {
            // Sin el manifest la referencia no valdría: esta captura se declina.
            ReturnByDeath.LOGGER.error("[RBD][SavedData] Could not write the manifest ({}): this checkpoint keeps no SavedData", ex.getMessage());
            return null;
        }
        ReturnByDeath.LOGGER.info("[RBD][SavedData] Snapshot of {} SavedData files, {} read (rbd_savedata/{}{}).", count, reads, tick, MANIFEST);
        return ref(tick);
    }

    @Override
    public void restore(ServerPlayer player, CompoundTag data) {
        MinecraftServer server = player.f_8924_;
        if (server == null) return;

        // Formato por referencia: el estado está en <tick>.manifest y en blobs/.
        if (data.m_128441_(REF)) {
            long tick = data.m_128454_(REF);
            useIndexOf(server);
            Path manifestFile = store(server).resolve(tick + MANIFEST);
            // A reference counts as a manifest if it is cached or its file exists. Otherwise it
            // falls back to a legacy <tick>.dat full copy.
            if (MANIFESTS.containsKey(tick) || Files.isRegularFile(manifestFile)) {
                // La misma referencia ya restaurada en este tick del mismo servidor: no se repite.
                if (tick == lastRestoreRef && server == lastRestoreServer && server.m_129921_() == lastRestoreServerTick) {
                    return;
                }
                try {
                    restoreManifest(server, manifest(tick, manifestFile));
                } catch (Exception ex) {
                    ReturnByDeath.LOGGER.warn("[RBD][SavedData] Manifest {} unreadable ({}): the world's data stays as it is",
                            manifestFile.getFileName(), ex.getMessage());
                    return;
                }
                lastRestoreRef = tick;
                lastRestoreServer = server;
                lastRestoreServerTick = server.m_129921_();
                return;
            }
            // Formato viejo: copia completa de los SavedData en <tick>.dat.
            Path legacy = store(server).resolve(tick + ".dat");
            try {
                // From here data is the legacy copy, keyed by sanitized path, and each key holds
                // the file's whole compound.
                data = NbtIo.m_128937_(legacy.toFile());
            } catch (Exception ex) {
                ReturnByDeath.LOGGER.warn("[RBD][SavedData] Snapshot {} not found ({}): the world's data stays as it is",
                        legacy.getFileName(), ex.getMessage());
                return;
            }
        }

        int ok = 0;
        int fail = 0;
        for (var key : data.m_128431_()) {
            try {
                Target t = target(server, key);
                if (t == null) continue;
                Files.createDirectories(t.file().getParent());
                NbtIo.m_128944_(data.m_128469_(key), t.file().toFile());
                // Runs after the write, so the next access loads the restored file and not the
                // in-memory copy.
                evict(t);
                ok++;
            } catch (Exception ex) {
                ReturnByDeath.LOGGER.warn("[RBD][SavedData] Error restoring '{}': {}", key, ex.getMessage());
                fail++;
            }
        }
        ReturnByDeath.LOGGER.info("[RBD][SavedData] Restore (old full copy): {} ok, {} failed.", ok, fail);
    }

    /**
     * Vuelve cada archivo del manifest al contenido de su hash. Los que ya tienen ese hash no se
     * reescriben; con la misma regla del anexo que en la captura se decide qué se relee.
     */
    private void restoreManifest(MinecraftServer server, CompoundTag manifest) {
        Path blobs = store(server).resolve(BLOBS);
        Map<String, Seen> now = scan(server, false);
        int ok = 0;
        int written = 0;
        int fail = 0;
        for (var key : manifest.m_128431_()) {
            try {
                Target t = target(server, key);
                if (t == null) continue;
                String want = manifest.m_128461_(key);
                // Si el archivo actual ya tiene ese hash, no se reescribe.
                Seen seen = now.get(key);
                // This hash also refreshes INDEX, so the next capture may skip reading this file.
                String have = seen == null ? null : hashOf(key, seen, null, null);
                if (!want.equals(have)) {
                    // A missing blob throws here, so the file is left untouched and counted as
                    // failed.
                    byte[] bytes = Files.readAllBytes(blobs.resolve(want + ".dat"));
                    Files.createDirectories(t.file().getParent());
                    Files.write(t.file(), bytes);
                    // El sello nuevo ahorra releer el archivo en la próxima captura.
                    INDEX.put(key, stampOf(Files.readAttributes(t.file(), BasicFileAttributes.class), want));
                    written++;
                }
                evict(t);
                ok++;
            } catch (Exception ex) {
                ReturnByDeath.LOGGER.warn("[RBD][SavedData] Error restoring '{}': {}", key, ex.getMessage());
                fail++;
            }
        }
        ReturnByDeath.LOGGER.info("[RBD][SavedData] Restore: {} files, {} rewritten, {} failed.", ok, written, fail);
    }

    /**
     * Recorre {@code <dim>/data} de cada dimensión y devuelve los {@code .dat} vigilados por su
     * clave (con prefijo {@code @dimensión@} fuera del overworld). Con {@code flush} guarda antes
     * los {@code SavedData} en disco.
     */
    private Map<String, Seen> scan(MinecraftServer server, boolean flush) {
        Map<String, Seen> out = new LinkedHashMap<>();
        for (ServerLevel level : server.m_129785_()) {
            if (flush) {
                try {
                    // Runs before this level's folder is walked. A failure is logged at debug
                    // only, and the walk goes on with what is on disk.
                    level.m_8895_().m_78151_();
                } catch (Exception e) {
                    ReturnByDeath.LOGGER.debug("[RBD][SavedData] pre-capture flush failed: {}", e.getMessage());
                }
            }
            Path dataDir = dataDir(server, level);
            if (dataDir == null) continue;
            // The overworld keys have no prefix. Other dimensions get "@" + id + "@", for example
            // "@ns:path@" followed by the sanitized path, which target() splits back apart.
            String prefix = level.m_46472_() == Level.f_46428_ ? ""
                    : "@" + level.m_46472_().m_135782_() + "@";
            try {
                // Depth 2 reaches data/x.dat and data/sub/x.dat. Anything deeper is not visited.
                Files.walkFileTree(dataDir, EnumSet.noneOf(FileVisitOption.class), MAX_DEPTH, new SimpleFileVisitor<Path>() {
                    @Override
                    public FileVisitResult visitFile(Path p, BasicFileAttributes a) {
                        if (a.isRegularFile() && p.getFileName().toString().endsWith(".dat")) {
                            // Backslashes become '/', so keys are the same on every platform.
                            String rel = dataDir.relativize(p).toString().replace('\\', '/');
                            if (shouldWatch(rel)) out.put(prefix + sanitize(rel), new Seen(p, a));
                        }
                        return FileVisitResult.CONTINUE;
                    }

                    @Override
                    public FileVisitResult visitFileFailed(Path p, IOException e) {
                        // A file that cannot be visited is skipped instead of ending the walk.
                        return FileVisitResult.CONTINUE;
                    }
                });
            } catch (IOException e) {
                ReturnByDeath.LOGGER.warn("[RBD][SavedData] Error scanning {}: {}", dataDir, e.getMessage());
            }
        }
        return out;
    }

    /**
     * Hash del contenido del archivo. Si el sello del anexo es fiable y coincide en tamaño y
     * mtime, no se lee el archivo. Con {@code blobs} no nulo, además guarda el blob si falta.
     */
    private static String hashOf(String key, Seen seen, Path blobs, Set<String> blobSet) throws Exception {
        BasicFileAttributes a = seen.attrs();
        Stamp s = INDEX.get(key);
        // The fast path needs all of these: a sure stamp, the same size and the same mtime. When
        // blobs are being stored, the hash's blob must also be known, or the manifest could name a
        // blob that is not on disk.
        if (s != null && s.sure() && s.size() == a.size() && s.mtime().equals(a.lastModifiedTime())
                && (blobs == null || blobSet.contains(s.hash()))) {
            return s.hash();
        }
        byte[] bytes = Files.readAllBytes(seen.file());
        reads++;
        String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(bytes));
        INDEX.put(key, stampOf(a, hash));
        if (blobs != null && !blobSet.contains(hash)) {
            Path blob = blobs.resolve(hash + ".dat");
            // A blob on disk but missing from the set is not written again, only recorded.
            if (!Files.exists(blob)) {
                // Se escribe a un temporal y se mueve, para no dejar blobs a medias.
                Path tmp = blobs.resolve(hash + ".tmp");
                Files.write(tmp, bytes);
                // The temp file is renamed into place atomically, so a blob name only ever points
                // at complete content. REPLACE_EXISTING covers a racing writer of the same hash.
                Files.move(tmp, blob, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            }
            blobSet.add(hash);
        }
        return hash;
    }

    private static Stamp stampOf(BasicFileAttributes a, String hash) {
        // A stamp is trusted only when the file's mtime is more than RACY_MS old at stamping time.
        // Modified at 10 000 ms and stamped at 11 500 ms gives 1 500, so it is not sure and the
        // file is read again next time. Stamped at 12 500 ms gives 2 500, so it is sure. A write
        // inside that window could keep the same size and mtime.
        boolean sure = System.currentTimeMillis() - a.lastModifiedTime().toMillis() > RACY_MS;
        return new Stamp(a.size(), a.lastModifiedTime(), hash, sure);
    }

    /**
     * Deja los {@link #KEEP_FILES} checkpoints más recientes y borra los blobs que ninguno de
     * ellos usa. Si algún manifest no se lee, no se borra ningún blob.
     */
    private static void prune(Path folder, Path blobs) throws IOException {
        List<Path> cps = new ArrayList<>();
        try (Stream<Path> stream = Files.list(folder)) {
            stream.filter(f -> {
                String n = f.getFileName().toString();
                return n.endsWith(".dat") || n.endsWith(MANIFEST);
            }).forEach(cps::add);
        }
        // Newest first by the leading tick. Names with no numeric tick get Long.MIN_VALUE, so they
        // sort last and are dropped first. Legacy .dat copies and manifests share the same 16
        // slots.
        cps.sort(Comparator.comparingLong(SavedDataSnapshot::tickOf).reversed());
        // With 20 checkpoint files, indices 16 to 19 are deleted and their cached manifests
        // dropped.
        for (int i = KEEP_FILES; i < cps.size(); i++) {
            Files.deleteIfExists(cps.get(i));
            MANIFESTS.remove(tickOf(cps.get(i)));
        }
        Set<String> live = new HashSet<>();
        // Only kept manifests contribute live hashes. Legacy .dat copies reference no blobs.
        for (int i = 0; i < Math.min(KEEP_FILES, cps.size()); i++) {
            Path cp = cps.get(i);
            if (cp.getFileName().toString().endsWith(MANIFEST)) {
                try {
                    CompoundTag m = manifest(tickOf(cp), cp);
                    for (String k : m.m_128431_()) live.add(m.m_128461_(k));
                } catch (Exception e) {
                    ReturnByDeath.LOGGER.warn("[RBD][SavedData] Manifest {} unreadable ({}): no blob deleted this time",
                            cp.getFileName(), e.getMessage());
                    // Any unreadable manifest aborts before deleting blobs, since its hashes are
                    // unknown and could still be needed.
                    return;
                }
            }
        }
        Iterator<String> it = blobsOf(blobs).iterator();
        while (it.hasNext()) {
            String hash = it.next();
            if (live.contains(hash)) continue;
            Files.deleteIfExists(blobs.resolve(hash + ".dat"));
            // Removing through the iterator keeps BLOB_SET matching the files left in blobs/.
            it.remove();
        }
    }

    /** El tick del nombre {@code <tick>.<ext>}, o {@link Long#MIN_VALUE} si no lo tiene. */
    private static long tickOf(Path f) {
        String n = f.getFileName().toString();
        try {
            // "1200.manifest" gives 1200. With no dot, indexOf is -1 and substring throws, giving
            // MIN_VALUE.
            return Long.parseLong(n.substring(0, n.indexOf('.')));
        } catch (RuntimeException e) {
            return Long.MIN_VALUE;
        }
    }

    private record Target(ServerLevel level, Path file, String rel) {}

    /** Resuelve la clave de un snapshot (con prefijo de dimensión) a su {@link ServerLevel} y archivo. */
    private Target target(MinecraftServer server, String key) {
        ServerLevel level = server.m_129783_(); // por defecto, overworld
        String path = key;
        if (key.startsWith("@")) {
            // Key form "@<dim>@<path>". With no second '@' s is -1, and with "@@" s is 1. Both
            // leave dim null, so the key is skipped.
            int s = key.indexOf('@', 1);
            ResourceLocation dim = s > 1 ? ResourceLocation.m_135820_(key.substring(1, s)) : null;
            level = dim == null ? null : server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, dim));
            path = key.substring(s + 1);
        }
        if (level == null) return null; // la dimensión ya no existe: se salta
        String rel = desanitize(path);
        return new Target(level, folder(server, level).resolve(rel), rel);
    }

    /**
     * Quita del caché en memoria de {@link DimensionDataStorage} el {@code SavedData} restaurado,
     * para que se vuelva a leer del archivo.
     */
    private void evict(Target target) {
        DimensionDataStorage storage = target.level().m_8895_();
        // La clave del caché es el nombre sin la extensión .dat.
        String rel = target.rel();
        // The cache is tried with the folder-relative name and with the bare file name, dropping
        // ".dat" in both.
        String noExt = rel.endsWith(".dat") ? rel.substring(0, rel.length() - 4) : rel;
        // También se prueba sin carpeta.
        evictCache(storage, noExt);
        int slash = noExt.lastIndexOf('/');
        if (slash >= 0) evictCache(storage, noExt.substring(slash + 1));
    }

    // ===== rutas ====================================================================

    /** La carpeta base de los {@code SavedData} de una dimensión: {@code <carpeta de la dimensión>/data}. */
    private static Path folder(MinecraftServer server, ServerLevel level) {
        return DimensionType.m_196975_(level.m_46472_(), server.m_129843_(LevelResource.f_78182_)).resolve("data");
    }

    /** {@link #folder}, o {@code null} si la dimensión no dejó mundo en disco. */
    private static Path dataDir(MinecraftServer server, ServerLevel level) {
        Path d = folder(server, level);
        // Null when the dimension has no data folder, and scan skips that level.
        return Files.isDirectory(d) ? d : null;
    }

    /** Carpeta de los manifests y blobs dentro del mundo. */
    private static Path store(MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78182_).resolve("rbd_savedata");
    }

    private static boolean shouldWatch(String relPath) {
        String base = relPath.toLowerCase(Locale.ROOT);
        if (base.endsWith(".dat")) base = base.substring(0, base.length() - 4);
        // The match ignores case, folder and extension: "sub/Raids.dat" becomes "raids" and is
        // excluded.
        return !KEEP.contains(base.substring(base.lastIndexOf('/') + 1));
    }

    /** Escapa barras y puntos de la ruta relativa para usarla como clave NBT. */
    private String sanitize(String relPath) {
        // "sub/foo.dat" becomes "sub__SLASH__foo__DOT__dat". A name that already contains either
        // marker would not map back unchanged.
        return relPath.replace("/", "__SLASH__").replace(".", "__DOT__");
    }

    private String desanitize(String key) {
        return key.replace("__DOT__", ".").replace("__SLASH__", "/");
    }

    // ===== caché de SavedData en memoria ============================================

    private static Field cacheField;
    private static boolean cacheFieldResolved;

    /** Quita la entrada {@code id} del caché en memoria de {@link DimensionDataStorage}. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void evictCache(DimensionDataStorage storage, String id) {
        try {
            Field f = cacheField();
            if (f == null) return;
            Object obj = f.get(storage);
            // Only a Map value is touched. Anything else leaves the cache as it is.
            if (obj instanceof Map m && m.remove(id) != null) {
                ReturnByDeath.LOGGER.debug("[RBD][SavedData] Cache invalidated: '{}'.", id);
            }
        } catch (Exception e) {
            ReturnByDeath.LOGGER.warn("[RBD][SavedData] Cache evict '{}' failed: {}", id, e.getMessage());
        }
    }

    /** Busca el campo {@code cache} por nombre y, si no está, el primer campo de tipo {@code Map}. */
    private static Field cacheField() {
        if (!cacheFieldResolved) {
            // Marked resolved before the lookup, so a failed lookup is never retried and
            // evictCache becomes a no-op.
            cacheFieldResolved = true;
            try {
                cacheField = DimensionDataStorage.class.getDeclaredField("cache");
            } catch (NoSuchFieldException ignored) {
                for (Field fl : DimensionDataStorage.class.getDeclaredFields()) {
                    if (Map.class.isAssignableFrom(fl.getType())) {
                        cacheField = fl;
                        break;
                    }
                }
            }
            if (cacheField != null) cacheField.setAccessible(true);
        }
        return cacheField;
    }
}
