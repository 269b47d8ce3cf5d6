/*
 * Feeds a scripted console to Console.run and checks that blocks and block-entity data changed
 * after a holder's checkpoint come back when that holder dies. Most tests build their script from
 * BEFORE, optional middle lines, then AFTER, and match the printed text against BACK and COUNTS.
 * The rewind mode is chosen by writing the common config file before the run. The temporary
 * directory holds both the world folder and that config folder.
 */
package com.example.returnbydeath;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The block journal: blocks and block entities back after a holder's death, through the console. */
class BlockJournalTest {
    @TempDir Path dir;

    /**
     * Places a block, both halves of a bed and two block entities with data, then saves p1's
     * checkpoint. After the save it breaks three blocks, places three new ones and changes the
     * chest's data, so the rewind has breaks, new blocks and block-entity data to undo.
     */
    private static final String[] BEFORE = {"join p1", "op p1", "/rbd grantauthority p1", "place 0 64 0 dirt",
            "place 2 64 0 red_bed[facing=east,part=foot]", "place 3 64 0 red_bed[facing=east,part=head]",
            "place 1 64 0 chest", "bedata 1 64 0 Items apple", "place 1 64 1 furnace", "bedata 1 64 1 Fuel coal",
            "tick 5", "as p1 /rbd save", "break 0 64 0", "break 2 64 0", "break 3 64 0", "place 4 64 0 oak_door[half=lower]",
            "place 4 65 0 oak_door[half=upper]", "place 5 64 0 stone", "bedata 1 64 0 Items stick", "tick 5"};
    /**
     * Kills the holder and runs one tick for the rewind, then queries each touched position in the
     * same order that BACK lists them.
     */
    private static final String[] AFTER = {"kill p1", "tick", "block 0 64 0", "block 2 64 0", "block 3 64 0",
            "block 4 64 0", "block 4 65 0", "block 5 64 0", "block 1 64 0", "block 1 64 1"};
    /**
     * Expected answers: the dirt and both bed halves are back, the two door halves and the stone
     * placed after the save are air, and the chest and furnace show their data from before the
     * save.
     */
    private static final String BACK = String.join("\n", "> block 0 64 0", "[console] Block{minecraft:dirt}",
            "> block 2 64 0", "[console] Block{minecraft:red_bed}[facing=east,part=foot]",
            "> block 3 64 0", "[console] Block{minecraft:red_bed}[facing=east,part=head]",
            "> block 4 64 0", "[console] Block{minecraft:air}", "> block 4 65 0", "[console] Block{minecraft:air}",
            "> block 5 64 0", "[console] Block{minecraft:air}", "> block 1 64 0", "[console] Block{minecraft:chest}[facing=north] {Items=\"apple\"}",
            "> block 1 64 1", "[console] Block{minecraft:furnace}[facing=north] {CookTime=5i, Fuel=\"coal\"}");
    /**
     * Three blocks broken plus three placed after the save make the 6 blocks; the chest and
     * furnace are the 2 block entities.
     */
    private static final String COUNTS = "6 blocks restored (0 failed, 0 wait for their chunk to load), 2 BEs restored";

    /**
     * Middle lines run after the post-save changes and before the death.
     */
    private String run(String... between) throws Throwable {
        List<String> lines = new ArrayList<>(List.of(BEFORE));
        lines.addAll(List.of(between));
        lines.addAll(List.of(AFTER));
        return Console.run(dir.resolve("world"), lines.toArray(String[]::new));
    }

    @Test
    void fastRewindPutsBlocksAndBlockEntitiesBack() throws Throwable {
        String out = run();
        assertTrue(out.contains("World rollback (fast/chunk)") && out.contains(COUNTS) && out.contains(BACK), out);
    }

    @Test
    void classicRewindPutsBlocksAndBlockEntitiesBack() throws Throwable {
        Files.createDirectories(dir.resolve("config"));
        // With fast rewind off, the log must name the classic mode while the restored blocks and
        // counts stay the same.
        Files.writeString(dir.resolve("config/returnbydeath-common.toml"), "[rewind]\nfastRewind = false\n");
        String out = run();
        assertTrue(out.contains("World rollback (classic/setBlock)") && out.contains(COUNTS) && out.contains(BACK), out);
    }

    @Test
    void journalOutlivesARestart() throws Throwable {
        // A restart between the changes and the death, followed by a rejoin and a chunk load,
        // means the journal must be read back from world/rbd_rewind.dat; its six entries match the
        // six changed positions.
        String out = run("restart", "join p1", "load 0 0");
        assertTrue(out.contains("Loaded 6 blocks from disk") && out.contains(COUNTS) && out.contains(BACK), out);
        assertTrue(Files.exists(dir.resolve("world/rbd_rewind.dat")));
    }

    @Test
    void blockInAnUnloadedChunkIsBackWhenItLoads() throws Throwable {
        // Block 40 64 40 lies in chunk 2 2 (40 / 16 = 2). The chunk is unloaded before the death,
        // so the rewind counts the block as waiting, and it is back only after the chunk loads and
        // a tick runs.
        String out = Console.run(dir.resolve("world"), "join p1", "op p1", "/rbd grantauthority p1", "place 40 64 40 dirt",
                "as p1 /rbd save", "break 40 64 40", "unload 2 2", "kill p1", "tick", "load 2 2", "tick", "block 40 64 40");
        assertTrue(out.contains("0 blocks restored (0 failed, 1 wait for their chunk to load)"), out);
        assertTrue(out.contains("> block 40 64 40\n[console] Block{minecraft:dirt}"), out);
    }
}
