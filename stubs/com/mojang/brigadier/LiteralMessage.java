// Stand-in of Brigadier for this project's build.
package com.mojang.brigadier;

public class LiteralMessage implements Message {
    private final String string;

    public LiteralMessage(String string) { this.string = string; }

    public String getString() { return string; }
    public String toString() { return string; }
}
