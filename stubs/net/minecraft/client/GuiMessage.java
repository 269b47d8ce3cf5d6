// Stand-in of Minecraft 1.20.1's GuiMessage for this project's build: one chat message and, as Line, one wrapped visible line of it.
package net.minecraft.client;

import net.minecraft.network.chat.Component;

public record GuiMessage(int addedTime, Component content) {
    public record Line(int addedTime, String content, boolean endOfEntry) {}
}
