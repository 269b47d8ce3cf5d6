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
        String out = Console.run(dir.resolve("world"), "join p1", "op p1", "join p2",
                "/rbd miasma p1 set 40", "/rbd miasma p1 set 150", "as p2 /rbd miasma p1 set 10", "/rbd status p1");
        assertTrue(out.contains("[console] §5[Re:Zero] p1's scent set to 40."), out);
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
        Files.writeString(dir.resolve("config/returnbydeath-common.toml"), "[miasma]\ndecayPerMinute = 7\n");
        String out = Console.run(dir.resolve("world"), "join p1", "/rbd miasma p1 set 40", "tick 1199", "/rbd status p1",
                "tick 1", "/rbd status p1", "gamerule rbdMiasma false", "tick 2400", "/rbd status p1");
        assertTrue(out.contains("scent: §d40§7"), out);
        assertTrue(out.contains("scent: §d33§7"), out);
        assertFalse(out.contains("scent: §d26§7"), out);
    }
}
