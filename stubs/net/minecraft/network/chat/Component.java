// Stand-in of Minecraft 1.20.1's chat Component for this project's build: plain text.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent literal(String text) { return new MutableComponent(text); }
    static MutableComponent m_237113_(String text) { return literal(text); }
}
