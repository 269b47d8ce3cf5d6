/*
 * Checks the miasma (scent) command's range and op check, the profile command's minimum, the
 * scent's decay over ticks while the game rule is on, and how nearby mobs react to it, all through
 * console runs. The decay test writes its config before the server starts.
 */
package com.example.returnbydeath;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /rbd miasma, /rbd profile and the miasma tick, through the console. */
class MiasmaCommandTest {
    @TempDir Path dir;

    @Test
    void setIsRangeCheckedAndOpsOnly() throws Throwable {
        // p2 is not an op, so its set is rejected as an incorrect argument.
        String out = Console.run(dir.resolve("world"), "join p1", "op p1", "join p2",
                "/rbd miasma p1 set 40", "/rbd miasma p1 set 150", "as p2 /rbd miasma p1 set 10", "/rbd status p1");
        assertTrue(out.contains("[console] §5[Re:Zero] p1's scent set to 40."), out);
        // 150 is above the maximum of 100, so the command is refused.
        assertTrue(out.contains("Integer must not be more than 100, found 150"), out);
        assertTrue(out.contains("[to p2] Incorrect argument for command"), out);
        assertTrue(out.contains("scent: §d40§7 (Faint)"), out);
    }

    @Test
    void profileNeedsTwoRewinds() throws Throwable {
        String out = Console.run(dir.resolve("world"), "/rbd profile");
        assertTrue(out.contains("Fewer than 2 rewinds recorded in this run."), out);
    }

    @Test
    void tickDecaysByTheConfiguredAmountWhileTheRuleIsOn() throws Throwable {
        Files.createDirectories(dir.resolve("config"));
        // With a decay of 7 per minute, one minute is 1200 ticks at 20 ticks per second.
        Files.writeString(dir.resolve("config/returnbydeath-common.toml"), "[miasma]\ndecayPerMinute = 7\n");
        // After 1199 ticks the scent must still be 40, and the 1200th tick drops it to 33. Once
        // the rule is off, 2400 more ticks must not bring it to 26.
        String out = Console.run(dir.resolve("world"), "join p1", "/rbd miasma p1 set 40", "tick 1199", "/rbd status p1",
                "tick 1", "/rbd status p1", "gamerule rbdMiasma false", "tick 2400", "/rbd status p1");
        assertTrue(out.contains("scent: §d40§7"), out);
        assertTrue(out.contains("scent: §d33§7"), out);
        assertFalse(out.contains("scent: §d26§7"), out);
    }

    @Test
    void scentDrawsMonstersAndMakesAnimalsCry() throws Throwable {
        // At full scent, the zombie at 20 must path toward p1 at 0 64 0 and the one at 5 must
        // target p1. The wolf must growl and the cat must hiss at their own positions.
        String out = Console.run(dir.resolve("world"), "join p1", "/rbd miasma p1 set 100", "summon minecraft:zombie 20 64 0",
                "summon minecraft:zombie 5 64 0", "summon minecraft:wolf 3 64 3", "summon minecraft:cat 2 64 2", "tick 6000", "entities");
        assertTrue(out.contains("x=20.0, y=64.0, z=0.0] path=0 64 0"), out);
        assertTrue(out.contains("x=5.0, y=64.0, z=0.0] target=p1"), out);
        assertTrue(out.contains("[level] sound minecraft:entity.wolf.growl 3 64 3"), out);
        assertTrue(out.contains("[level] sound minecraft:entity.cat.hiss 2 64 2"), out);
    }
}
