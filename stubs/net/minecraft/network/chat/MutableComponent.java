// Stand-in of Minecraft 1.20.1's MutableComponent for this project's build: a literal text.
package net.minecraft.network.chat;

public class MutableComponent implements Component {
    private final String text;

    public MutableComponent(String text) { this.text = text; }

    @Override public String getString() { return text; }
    @Override public String toString() { return text; }
}
