/*
 * Runs witch commands and client clicks through console scripts with p1 joined and opped. It
 * checks chat, witch status lines, entity and player listings, and pixel counts in screenshots.
 * count has two modes: with a negative y it counts pixels of one colour over the whole image, and
 * with y >= 0 it counts pixels in row y that differ from that row's first pixel, which measures
 * the countdown bar.
 */
package com.example.returnbydeath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /rbd witch, the witch's question on the client, /rbd testtaboo, through the console. */
class WitchTest {
    @TempDir Path dir;

    private String run(String... lines) throws Throwable {
        String[] all = new String[lines.length + 2];
        all[0] = "join p1";
        all[1] = "op p1";
        System.arraycopy(lines, 0, all, 2, lines.length);
        return Console.run(dir.resolve("world"), all);
    }

    private static final String STATUS = "[console] §5[Witch of Envy] §7p1: ";

    @Test
    void spawnStandsFiveBlocksAheadAtTheirHeightAndRootsThem() throws Throwable {
        // The witch must stand at z 5, at p1's height of 70. After p1 moves to z 40, one tick of
        // aiStep pulls p1 back along the line to z 29, which is 24 blocks from the witch, so the
        // root radius here is 24.
        String out = run("move p1 0 70 0 0", "as p1 /rbd witch spawn", "entities", "move p1 0 70 40", "tick", "player p1");
        assertTrue(out.contains("[to p1] §5The Witch of Envy is here. §7/rbd witch clear sends her away."), out);
        assertTrue(out.matches("(?s).*WitchOfEnvyEntity\\['witch_of_envy'/[-0-9a-f]+, x=[-0-9.E]+, y=70.0, z=5.0].*"), out);
        assertTrue(out.contains("y=70.0, z=29.0] health"), out);
    }

    @Test
    void statusBeforeAndDuringTheEvent() throws Throwable {
        String out = run("/rbd witch status p1", "/rbd witch event p1", "tick 40", "/rbd witch status p1");
        assertTrue(out.contains(STATUS + "no event."), out);
        // 40 ticks (2 s at 20 per second) into the event, 8 s must remain to answer.
        assertTrue(out.contains(STATUS + "she asks; 8s left to answer."), out);
    }

    /** Pixels of the colour rgb, or with y >= 0 pixels of row y unlike its pixel at x = 0. */
    private static int count(BufferedImage im, int rgb, int y) {
        int n = 0;
        // The rows scanned are the whole height when y < 0, otherwise only row y.
        for (int x = 0; x < im.getWidth(); x++)
            for (int r = Math.max(y, 0); r < (y < 0 ? im.getHeight() : y + 1); r++)
                if (y < 0 ? im.getRGB(x, r) == rgb : im.getRGB(x, r) != im.getRGB(0, r)) n++;
        return n;
    }

    @Test
    void eventOpensTheQuestionWithItsCountdown() throws Throwable {
        String out = run("/rbd witch event p1", "tick 30", "png " + dir.resolve("a.png"), "tick 100", "png " + dir.resolve("b.png"));
        assertTrue(out.contains("[client] screen WitchChoiceScreen"), out);
        BufferedImage a = ImageIO.read(dir.resolve("a.png").toFile()), b = ImageIO.read(dir.resolve("b.png").toFile());
        assertTrue(count(a, 0xFFE8D8FF, -1) > 1000, "the question");
        assertTrue(count(a, 0xFF9A3CFF, -1) > 100, "its love");
        assertTrue(count(a, 0xFFB8A8D0, -1) > 100, "Yes");
        assertTrue(count(a, 0xFFD82A2A, -1) > 100, "No");
        // 272 and 112 are 0.85 and 0.35 of 320 screen pixels, the 160 GUI pixels at twice their
        // size. The two screenshots are 100 ticks apart.
        assertEquals(272, count(a, 0, 328), "countdown at 0.85 of 160 GUI pixels");
        assertEquals(112, count(b, 0, 328), "countdown at 0.35");
    }

    @Test
    void clickAfterTheFadeInAnswersOnTheServer() throws Throwable {
        // Each click comes 20 ticks after its event opens. The click at x 153 must answer Yes and
        // grant authority, and the one at x 273 must answer No and leave no witch listed.
        String out = run("/rbd witch event p1", "tick 20", "click 153 142", "/rbd witch status p1",
                "/rbd status p1", "/rbd witch event p1", "tick 20", "click 273 142", "/rbd witch status p1");
        assertTrue(out.contains("[to p1] §5[Re:Zero] §oThe witch's love has found you."), out);
        assertTrue(out.contains(STATUS + "answered Yes."), out);
        assertTrue(out.contains("authority: §dyes"), out);
        assertTrue(out.contains(STATUS + "answered No; she went away."), out);
        assertFalse(out.contains("WitchOfEnvyEntity"), out);
    }

    @Test
    void clickDuringTheFadeInDoesNothing() throws Throwable {
        // A click only 5 ticks in must be ignored: the screen stays open and 10 s still remain.
        String out = run("/rbd witch event p1", "tick 5", "click 153 142", "/rbd witch status p1");
        assertFalse(out.contains("screen closed"), out);
        assertTrue(out.contains(STATUS + "she asks; 10s left to answer."), out);
    }

    @Test
    void clearCountsTheWitchesSentAway() throws Throwable {
        // Clear with no witch present reports 0; then two spawned witches and one event witch give
        // 3.
        String out = run("/rbd witch clear", "as p1 /rbd witch spawn", "as p1 /rbd witch spawn", "/rbd witch event p1",
                "/rbd witch clear", "entities", "/rbd witch status p1");
        assertTrue(out.contains("[console] §50 gone."), out);
        assertTrue(out.contains("[console] §53 gone."), out);
        assertTrue(out.contains("[client] screen closed"), out);
        assertFalse(out.contains("WitchOfEnvyEntity["), out);
        assertTrue(out.contains(STATUS + "she was sent away."), out);
    }

    @Test
    void testtabooPlaysItsStages() throws Throwable {
        String out = run("as p1 /rbd testtaboo 1", "entities", "move p1 3 64 3", "tick", "player p1", "tick 60", "entities",
                "as p1 /rbd testtaboo 2", "tick 60", "player p1");
        // Splitting on the name gives one more piece than there are matches, so a size of 2 means
        // one unseen hand was listed.
        assertEquals(2, List.of(out.split("UnseenHandEntity\\['unseen_hand'", -1)).size(), out);
        // After stage 1, the move to 3 64 3 must leave p1 at 0 64 0 with full health; after stage
        // 2, p1 must have 14 health.
        assertTrue(out.contains("x=0.0, y=64.0, z=0.0] health=20.0"), out);
        assertTrue(out.contains("x=0.0, y=64.0, z=0.0] health=14.0"), out);
    }
}
