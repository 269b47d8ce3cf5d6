// Stand-in of Minecraft 1.20.1's Gui (the in-game HUD) for this project's build: its tick count and the chat.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;

public class Gui {
    private final Minecraft minecraft;
    private final ChatComponent chat;
    private int tickCount;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.chat = new ChatComponent(minecraft);
    }

    public ChatComponent m_93076_() { return chat; }
    public int getGuiTicks() { return tickCount; }
    public void tick() { tickCount++; }
    public void render(GuiGraphics g, float partialTick) { chat.render(g, tickCount, (int) minecraft.mouseX, (int) minecraft.mouseY); }
}
