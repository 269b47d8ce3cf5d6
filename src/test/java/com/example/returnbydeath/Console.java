package com.example.returnbydeath;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import launch.MixinLauncher;

/** Runs the stand-in server console (as the README starts it) on a world folder with the given input lines; returns what it printed. */
final class Console {
    private Console() {}

    static String run(Path world, String... lines) throws Throwable {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8)));
        System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
        try {
            MixinLauncher.launch("net.minecraft.server.Main", new String[]{world.toString()});
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        String text = captured.toString(StandardCharsets.UTF_8);
        out.print(text);
        return text;
    }
}
