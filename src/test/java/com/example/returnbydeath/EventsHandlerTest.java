/*
 * Exercises the authority commands, checkpoint history and the rewind that a holder's death
 * triggers, by feeding console lines to Console.run. run always joins p1 and p2 and ops only p1;
 * each test grants authority itself where it needs it. Some tests also read files the mod writes
 * into the world folder, such as the session profile log.
 */
package com.example.returnbydeath;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Holders, checkpoints and the shared rewind, through the console. */
class EventsHandlerTest {
    @TempDir Path dir;

    private String run(String... lines) throws Throwable {
        // Three fixed lines come before the caller's lines.
        String[] all = new String[lines.length + 3];
        all[0] = "join p1";
        all[1] = "op p1";
        all[2] = "join p2";
        System.arraycopy(lines, 0, all, 3, lines.length);
        return Console.run(dir.resolve("world"), all);
    }

    @Test
    void grantStatusAndRemoveAuthority() throws Throwable {
        // Grant and remove each run twice, so both the first result and the repeat message are
        // checked; p2 asks for its own status.
        String out = run("/rbd grantauthority p1", "/rbd grantauthority p1", "/rbd status p1", "as p2 /rbd status",
                "/rbd removeauthority p1", "/rbd removeauthority p1");
        assertTrue(out.contains("Return by Death granted to p1."), out);
        assertTrue(out.contains("p1 already carries Return by Death."), out);
        assertTrue(out.contains("§dp1§7 - authority: §dyes"), out);
        assertTrue(out.contains("[to p2] §5[Re:Zero] §dp2§7 - authority: §7no§7, scent: §d0§7 (None), checkpoint: §dnone"), out);
        assertTrue(out.contains("Return by Death revoked from p1."), out);
        assertTrue(out.contains("p1 does not carry Return by Death."), out);
    }

    @Test
    void historyListsNewestFirstAndRestoresASlot() throws Throwable {
        // Only two saves exist when slot 3 is asked for, so that restore fails. After the third
        // save, slot 2 is the middle checkpoint (2 64 2, apple and stone), which the final player
        // line must show.
        String out = run("move p1 1 64 1", "give p1 apple", "as p1 /rbd save", "move p1 2 64 2", "give p1 stone",
                "as p1 /rbd save", "/rbd restore p1 3", "move p1 3 64 3", "give p1 dirt", "as p1 /rbd save",
                "move p1 9 64 9", "/rbd restore p1", "/rbd restore p1 2", "player p1");
        assertTrue(out.contains("p1 has no checkpoint in slot 3."), out);
        // Slot 1, saved moments before, must read 0m 0s ago, and slot 3 must exist after the third
        // save.
        assertTrue(out.contains("#1§7 - saved at §f0m 0s ago") && out.contains("#3§7 - saved at"), out);
        assertTrue(out.contains("x=2.0, y=64.0, z=2.0] health=20.0 alive=true inventory=[1 minecraft:apple, 1 minecraft:stone]"), out);
    }

    @Test
    void holderDeathRewindsEveryoneAndTheWorld() throws Throwable {
        String out = run("/rbd grantauthority p1", "move p1 5 64 5", "give p1 apple", "as p1 /rbd save",
                "move p1 50 64 50", "give p1 stone", "summon pig 6 64 6", "entities", "kill p1", "tick", "player p1",
                "entities", "kill p2", "player p2");
        assertTrue(out.contains("x=5.0, y=64.0, z=5.0] health=20.0 alive=true inventory=[1 minecraft:apple]"), out);
        // The pig summoned after the save must appear in the first entities listing and in none
        // after the death.
        assertTrue(out.indexOf("Pig[") < out.indexOf("> kill p1") && out.lastIndexOf("Pig[") < out.indexOf("> kill p1"), out);
        // p2 holds no authority, so its death stays an ordinary death.
        assertTrue(out.contains("p2 died") && out.contains("alive=false"), out);
        String log = Files.readString(dir.resolve("world/rbd_session_profile.log"));
        // The profile log must record one checkpoint and one rewind.
        assertTrue(log.contains("kind=checkpoint n=1") && log.contains("kind=rewind n=1"), log);
    }

    @Test
    void respawnedMountBringsItsRiderBack() throws Throwable {
        // A pig ridden by a zombie is saved in chunk 1 1, which is unloaded before the death.
        // After the rewind both must be listed, and the rider must have a vehicle again.
        String out = run("/rbd grantauthority p1", "load 1 1", "summon pig 20 64 20 zombie", "as p1 /rbd save", "unload 1 1", "kill p1", "tick", "entities");
        String after = out.substring(out.indexOf("> entities"));
        assertTrue(after.contains("Pig['pig'") && after.contains("Zombie['zombie'") && after.contains("z=20.0, vehicle="), out);
    }

    @Test
    void rewindPutsBackScoresBossBarsAndStatsAndStopsRaids() throws Throwable {
        // Scores, objectives, boss bars, stats and raids all change after the save. After the
        // death and three ticks, each query must show the saved value, and the later boss bar and
        // raid must be gone.
        String out = run("/rbd grantauthority p1", "objective kills", "score p1 kills 5", "bossbar rbd:first First",
                "stat p1 minecraft:jump 7", "raid 10 64 10", "as p1 /rbd save", "score p1 kills 9", "objective deaths",
                "bossbar rbd:second Second", "stat p1 minecraft:jump 12", "raid 20 64 20", "kill p1", "tick 3",
                "score p1 kills", "score p1 deaths", "bossbars", "stat p1 minecraft:jump", "raids");
        String after = out.substring(out.indexOf("> score p1 kills\n"));
        assertTrue(after.contains("p1 kills = 5") && after.contains("no objective deaths") && after.contains("p1 minecraft:jump = 7"), out);
        assertTrue(after.contains("bossbar rbd:first First"), out);
        assertFalse(after.contains("rbd:second") || after.contains("raid at"), out);
    }

    @Test
    void deathWithoutCheckpointIsAnOrdinaryDeath() throws Throwable {
        // With no save, death is ordinary and no profile log is written.
        String out = run("/rbd grantauthority p1", "kill p1", "tick", "player p1");
        assertTrue(out.contains("p1 died") && out.contains("alive=false"), out);
        assertFalse(Files.exists(dir.resolve("world/rbd_session_profile.log")));
    }

    @Test
    void soakRunsItsLoopsAndUnstuckAnswers() throws Throwable {
        // soak 2 must finish two loops within 200 ticks, which gives profile the two rewinds it
        // requires.
        String out = run("/rbd grantauthority p1", "as p1 /rbd soak 2", "tick 200", "as p1 /rbd profile", "as p1 /rbd unstuck");
        assertTrue(out.contains("done after 2 loops. Maps back as at the checkpoint: 2 ok, 0 FAILED."), out);
        assertTrue(out.contains("[RBD profile] 2 rewinds over"), out);
        assertTrue(out.contains("The timeline lets go of you."), out);
    }
}
