/*
 * Runs console scripts with a chosen set of companion mods enabled through the rbd.mods system
 * property. Each script changes every mod's per-player state with modstate lines, then checks what
 * each mod reports after p1's death rewinds it. loop builds the shared script and returns output
 * only from the first tick on, so reports printed before the death are never matched. Config files
 * written into the temp folder switch off a single compat entry or orphan-contraption removal
 * between runs within one test.
 */
package com.example.returnbydeath;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The companion mods' snapshots through the registry, their gates and rules, and /rbd mods doomed. */
class CompanionModsTest {
    /**
     * Every mod name, comma-joined in the form the property takes.
     */
    static final String ALL = "curios,numismatics,witherstormmod,voxeldamage,ftbquests,betterbloodoverlay,backpacked,"
            + "firstaid,player2npc,epicfight,corpse,starcatcher,doomedmatu,create,twilightforest";
    @TempDir Path dir;

    private String run(String mods, String... lines) throws Throwable {
        // A null argument leaves the property unset, so no companion mod is enabled. The finally
        // block clears it so later runs and tests don't inherit it.
        if (mods != null) System.setProperty("rbd.mods", mods);
        try {
            return Console.run(dir.resolve("world"), lines);
        } finally {
            System.clearProperty("rbd.mods");
        }
    }

    /** p1's checkpoint (after p2's), every mod's state changed, p1 dies; what each shows then. */
    private String loop(String mods) throws Throwable {
        // p2 saves first, with one wither storm already summoned, so p2's checkpoint is older than
        // p1's.
        List<String> l = new ArrayList<>(List.of("join p1", "op p1", "join p2", "op p2", "/rbd grantauthority p1", "summon witherstormmod:wither_storm 0 64 0", "as p2 /rbd save"));
        // Entries starting with "/" run as p1's commands and the rest become modstate p1 lines.
        // The single /rbd save splits them into the state at p1's checkpoint and the changes made
        // after it.
        for (String s : ("witherstormmod x 1,curios ring diamond,numismatics x 100,voxeldamage head 3,ftbquests t1 5,betterbloodoverlay x 2,"
                + "backpacked x backpack,firstaid HEAD 4,player2npc x alice,epicfight x 10,corpse x fall,starcatcher cod 1,doomedmatu arm broken,"
                + "/rbd save,curios ring emerald,curios belt gold_ingot,numismatics x 50,voxeldamage head 9,voxeldamage leg 1,ftbquests t1 9,"
                + "betterbloodoverlay x 3,backpacked x stone,firstaid HEAD 1,player2npc x bob,epicfight x 2,corpse x lava,starcatcher cod 7,"
                + "doomedmatu leg gone,twilightforest lich_tower true,witherstormmod x 4").split(","))
            l.add(s.startsWith("/") ? "as p1 " + s : "modstate p1 " + s);
        // A second storm is summoned after p1's save, then p1 dies and one tick runs the rewind.
        l.addAll(List.of("summon witherstormmod:wither_storm 5 64 5", "kill p1", "tick"));
        // Each mod's state is queried separately. voxeldamage head and leg are asked apart because
        // leg only gets a value after the checkpoint.
        for (String s : ("curios,numismatics,voxeldamage head,voxeldamage leg,ftbquests,betterbloodoverlay,backpacked,firstaid,"
                + "player2npc,epicfight,corpse,starcatcher cod,doomedmatu,twilightforest,witherstormmod").split(","))
            l.add("modstate p1 " + s);
        String out = run(mods, l.toArray(String[]::new));
        // The first "> tick" line comes after every modstate change, so only reports from after
        // the death are kept.
        return out.substring(out.indexOf("> tick"));
    }

    @Test
    void eachModsStateIsBackAfterTheHoldersDeath() throws Throwable {
        String out = loop(ALL);
        // Most lines expect the value held at p1's save. For example, numismatics shows 100 rather
        // than 150, and voxeldamage leg is empty because it was set only after the save.
        for (String s : new String[]{"curios: {ring={id=\"minecraft:diamond\", Count=1i}}", "numismatics: balance=100", "voxeldamage: 3",
                "voxeldamage: \n", "ftbquests: {t1=5l}", "backpacked: backpack=1 minecraft:backpack", "firstaid: {HEAD=4.0f}",
                "player2npc: [\"alice\"] files=[alice.json]", "epicfight: stamina=10.0", "starcatcher: 1", "doomedmatu: {arm=\"broken\"}",
                // rules: wounds cleared, deaths since forgotten, landmarks unconquered, storms since removed, p2's older storm not put back
                "betterbloodoverlay: wounds=0", "corpse: [fall]", "twilightforest: {lich_tower=false}", "witherstormmod: phases=[1]"})
            assertTrue(out.contains("[console] " + s), s + "\n" + out);
    }

    @Test
    void companionFilesMadeAfterTheCheckpointAreRemoved() throws Throwable {
        String out = run("player2npc", "join p1", "op p1", "/rbd grantauthority p1", "as p1 /rbd save", "modstate p1 player2npc x bob",
                "kill p1", "tick", "modstate p1 player2npc");
        // bob's entry and its file, both made after the save, must be gone together.
        assertTrue(out.endsWith("player2npc: [] files=[]\n"), out);
    }

    @Test
    void absentModsAndDisabledSettingsAreSkipped() throws Throwable {
        String out = loop(null);
        // With no mods enabled, the changes made after the save stay. For example, 100 and then 50
        // give a balance of 150, the lich tower stays conquered and both deaths are kept.
        assertTrue(out.contains("balance=150") && out.contains("lich_tower=true") && out.contains("[fall, lava]"), out);
        Files.createDirectories(dir.resolve("config"));
        // With Curios off, only curios keeps its post-save emerald ring, while numismatics still
        // rewinds to 100.
        Files.writeString(dir.resolve("config/returnbydeath-common.toml"), "[compat]\nCurios = false\n");
        out = loop(ALL);
        assertTrue(out.contains("ring={id=\"minecraft:emerald\"") && out.contains("balance=100"), out);
    }

    @Test
    void doomedCommands() throws Throwable {
        // Without the property, both doomed commands must report the mod as missing.
        String out = run(null, "join p1", "/rbd mods doomed checkpoint p1", "/rbd mods doomed cure p1");
        assertTrue(out.contains("Doomed (doomedmatu) is not installed.") && out.contains("Doomed is not installed (or its API changed)."), out);
        // The checkpoint stores the arm state and a later leg change is added. Cure must leave the
        // body state empty.
        out = run("doomedmatu", "join p1", "modstate p1 doomedmatu arm broken", "/rbd mods doomed checkpoint p1",
                "modstate p1 doomedmatu leg gone", "/rbd mods doomed cure p1", "modstate p1 doomedmatu");
        assertTrue(out.contains("Checkpoint saved with p1's current Doomed body state.") && out.contains("Cleared the doomed condition on p1."), out);
        assertTrue(out.endsWith("doomedmatu: {}\n"), out);
    }

    @Test
    void contraptionsOverRestoredBlocksAreFound() throws Throwable {
        // A contraption is summoned at 10 64 10 before the save and stone is placed there after
        // it. The rewind must report one orphaned contraption removed, and with the config switch
        // off, report none.
        String[] l = {"join p1", "op p1", "/rbd grantauthority p1", "summon create:contraption 10 64 10", "as p1 /rbd save", "place 10 64 10 stone", "kill p1", "tick"};
        assertTrue(run("create", l).contains("Removed 1 orphaned contraptions."));
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/returnbydeath-common.toml"), "[rewind]\nremoveOrphanContraptions = false\n");
        assertFalse(run("create", l).contains("orphaned contraptions"));
    }

    @Test
    void restoredShaftRejoinsItsNeighboursNetwork() throws Throwable {
        // The shaft at 1 64 5 is broken and placed again after the save, without Network data.
        // After the rewind it must carry n1, the network of its neighbour at 0 64 5.
        String out = run("create", "join p1", "op p1", "/rbd grantauthority p1", "load 0 0", "place 0 64 5 create:shaft",
                "place 1 64 5 create:shaft", "bedata 0 64 5 Network n1", "as p1 /rbd save", "break 1 64 5", "place 1 64 5 create:shaft",
                "kill p1", "tick", "block 1 64 5");
        assertTrue(out.contains("Create: rebuilt the kinetic networks of 1 block entities."), out);
        assertTrue(out.contains("[console] Block{create:shaft} {Network=\"n1\"}"), out);
    }
}
