/*
 * Checks p1's client as a holder through the console: periodic screen captures after a save, the
 * death montage screen and its sound, /rbd testflashback, the fall-death cutscene and chat
 * rollback. run writes a config with a one-second capture interval and prefixes the join, op and
 * grant lines. ticks turns the printed log into per-tick capture counts. "png" lines save
 * screenshots into the temp folder, and assertShowsCapture compares those screenshots pixel by
 * pixel.
 */
package com.example.returnbydeath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client of p1, a holder: captures, the death montage, /rbd testflashback, the fall cutscene, the chat rewind. */
class ClientFlashbackTest {
    /**
     * Tests check where this line falls relative to screenshots and screen events, and that it is
     * printed only once.
     */
    private static final String SOUND = "[client] sound returnbydeath:re_zero_death";
    @TempDir Path dir;

    private String run(String... lines) throws Throwable {
        Files.createDirectories(dir.resolve("config"));
        // A one-second interval means the sleeps of 1000 to 1500 ms between ticks decide whether a
        // tick takes a frame.
        Files.writeString(dir.resolve("config/returnbydeath-common.toml"), "[flashback]\ncaptureIntervalSeconds = 1\n");
        return Console.run(dir.resolve("world"), Stream.concat(Stream.of("join p1", "op p1", "/rbd grantauthority p1"),
                Stream.of(lines)).toArray(String[]::new));
    }

    /** Per "tick" line, the frames captured in it, and the index of the tick that opened the montage (-1: none). */
    private static List<Integer> ticks(String out) {
        List<Integer> captures = new ArrayList<>();
        int opened = -1;
        // Splitting on the prompt gives one segment per input line; only segments for tick lines
        // add an entry.
        for (String seg : out.split("\n> ")) {
            if (!seg.startsWith("tick")) continue;
            // Read before the add, so it equals the index this tick's entry is about to take.
            if (seg.contains("screen FlashbackScreen")) opened = captures.size();
            // The -1 limit keeps trailing empty pieces, so pieces minus one is the number of
            // screenshot markers, even when a marker ends the segment.
            captures.add(seg.split("\\[client] screenshot", -1).length - 1);
        }
        // The last element is the montage index, not a tick. For example, [0, 1, 0, 1, 1, -1]
        // means five ticks with those capture counts and no montage.
        captures.add(opened);
        return captures;
    }

    private String png(String name) { return "png " + dir.resolve(name); }

    private BufferedImage img(String name) throws Exception { return ImageIO.read(dir.resolve(name).toFile()); }

    /** The montage shows a half-size capture of the world (world.png, saved after the montage) stretched over the screen: same sky and grass, blurred edge. */
    private void assertShowsCapture(String during) throws Exception {
        BufferedImage world = img("world.png"), shot = img(during);
        // The pixels at x 700 in rows 20 and 470 must match the plain world image, and the pixel
        // in row 319 must not.
        assertEquals(world.getRGB(700, 20), shot.getRGB(700, 20));
        assertEquals(world.getRGB(700, 470), shot.getRGB(700, 470));
        assertNotEquals(world.getRGB(700, 319), shot.getRGB(700, 319));
    }

    @Test
    void framesAreCapturedAtTheConfiguredIntervalAfterSave() throws Throwable {
        // The expected list reads as follows: no frame on the tick after the 29 s sleep, one after
        // 1.5 s, none on the tick right after it, one after each 1.1 s sleep, and no montage.
        String out = run("as p1 /rbd save", "sleep 29000", "tick", "sleep 1500", "tick", "tick", "sleep 1100", "tick",
                "sleep 1100", "tick");
        assertEquals(List.of(0, 1, 0, 1, 1, -1), ticks(out));
    }

    @Test
    void holderDeathPlaysTheMontageThenTheLoopSound() throws Throwable {
        // Five ticks a second apart collect frames. After the kill, a screenshot at 50 ms must
        // show the montage, a second one follows 1.5 s later, and world.png is taken after a
        // further tick for comparison.
        String out = run("as p1 /rbd save", "sleep 30000", "tick", "sleep 1000", "tick", "sleep 1000", "tick", "sleep 1000",
                "tick", "sleep 1000", "tick", "kill p1", "tick", "sleep 50", png("during.png"), "sleep 1500", png("after.png"),
                "tick", png("world.png"));
        assertTrue(out.contains("[client] screen FlashbackScreen"), out);
        assertShowsCapture("during.png");
        int sound = out.indexOf(SOUND);
        // The loop sound must come after the mid-montage screenshot is saved, appear only once,
        // and come before the screen closes.
        assertTrue(sound > out.indexOf("saved " + dir.resolve("during.png")), out);
        assertEquals(sound, out.lastIndexOf(SOUND), out);
        assertTrue(out.indexOf("[client] screen closed") > sound, out);
    }

    @Test
    void testFlashbackAnswersThenPlaysItsFastCapture() throws Throwable {
        List<String> lines = new ArrayList<>(List.of("as p1 /rbd testflashback", "tick"));
        // Seventeen steps of 300 ms, each with a tick, cover about 5.1 s of captures.
        for (int i = 0; i < 17; i++) lines.addAll(List.of("sleep 300", "tick"));
        lines.addAll(List.of("sleep 100", png("during.png")));
        for (int i = 0; i < 5; i++) lines.addAll(List.of("sleep 300", "tick"));
        lines.add(png("world.png"));
        lines.addAll(List.of("as p1 /rbd save", "as p1 /rbd testflashback", "tick", "sleep 300", "tick", "kill p1", "tick"));
        String out = run(lines.toArray(String[]::new));
        assertTrue(out.contains("[to p1] §5[Re:Zero] §oCapturing memories... you have 5 seconds."), out);
        List<Integer> ticks = ticks(out);
        assertTrue(ticks.get(ticks.size() - 1) >= 14, out); // 5 s later: not before 14 sleeps of 300 ms, whatever the ticks cost
        // At least 12 of the first 16 ticks must take a frame, far more often than the configured
        // one-second interval.
        assertTrue(ticks.stream().limit(16).filter(n -> n == 1).count() >= 12, out);
        assertShowsCapture("during.png");
        // Later checks look only at text after the first montage's screenshot, so the second
        // testflashback, the save and the kill are judged on their own.
        String after = out.substring(out.indexOf("saved " + dir.resolve("during.png")));
        int sound = after.indexOf(SOUND);
        assertTrue(sound > 0 && sound < after.indexOf("> as p1 /rbd save") && after.indexOf("[client] screen closed") > sound, out);
        // The first montage screen in this part must come after the kill, so the second
        // testflashback after a save does not open it by itself.
        assertTrue(after.indexOf("[client] screen FlashbackScreen") > after.indexOf("> kill p1"), out);
    }

    @Test
    void fallDeathOpensTheCutscene() throws Throwable {
        String out = run("as p1 /rbd save", "kill p1 fall", "tick 20", png("fall.png"));
        assertTrue(out.contains("[client] screen FallDeathScreen"), out);
        assertFalse(out.contains("screen FlashbackScreen"), out);
        BufferedImage shot = img("fall.png");
        // The corner pixel must be opaque black, and the caption box must hold more than 50 pure
        // white pixels (-1 is 0xFFFFFFFF).
        assertEquals(0xFF000000, shot.getRGB(20, 20));
        int white = 0;
        for (int x = 300; x < 560; x++) for (int y = 220; y < 260; y++) if (shot.getRGB(x, y) == -1) white++;
        assertTrue(white > 50, "caption pixels " + white);
    }

    @Test
    void chatAfterTheCheckpointIsGoneAfterTheRewind() throws Throwable {
        // "after" is sent after the save. It must reach the client, then be missing from the chat
        // lines listed after the rewind, while "before" remains.
        String out = run("chat p1 before", "as p1 /rbd save", "chat p1 after", "kill p1", "tick", "chatlines");
        assertTrue(out.contains("[client] [CHAT] <p1> after"), out);
        String after = out.substring(out.indexOf("> chatlines"));
        assertTrue(after.contains("[client] chat line: <p1> before"), out);
        assertFalse(after.contains("<p1> after"), out);
    }
}
