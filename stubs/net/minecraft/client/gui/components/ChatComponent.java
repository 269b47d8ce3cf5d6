// Stand-in of Minecraft 1.20.1's ChatComponent for this project's build: all messages (newest first, at most 100) and the visible lines wrapped from them.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.GuiMessage;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class ChatComponent {
    /**
     * The wrap width is fixed at 320 in this stub, while the game takes it from the chat width
     * option, which gives 320 only at the default setting.
     */
    private static final int MAX = 100, WIDTH = 320;
    private final Minecraft minecraft;
    private final List<GuiMessage> allMessages = new ArrayList<>();
    private final List<GuiMessage.Line> trimmedMessages = new ArrayList<>();
    private int chatScrollbarPos;

    public ChatComponent(Minecraft minecraft) { this.minecraft = minecraft; }

    public void addMessage(Component message) {
        System.out.println("[client] [CHAT] " + message.getString());
        add(message, minecraft.f_91065_ == null ? 0 : minecraft.f_91065_.getGuiTicks(), false);
    }

    private void add(Component message, int time, boolean refresh) {
        List<String> lines = wrap(message.getString());
        for (int i = 0; i < lines.size(); i++) trimmedMessages.add(0, new GuiMessage.Line(time, lines.get(i), i == lines.size() - 1));
        while (trimmedMessages.size() > MAX) trimmedMessages.remove(MAX);
        if (refresh) return;
        allMessages.add(0, new GuiMessage(time, message));
        while (allMessages.size() > MAX) allMessages.remove(MAX);
    }

    private List<String> wrap(String text) {
        List<String> out = new ArrayList<>();
        for (String para : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split("(?<= )")) {
                if (line.length() > 0 && minecraft.f_91062_.m_92895_(line + word.stripTrailing()) > WIDTH) {
                    out.add(line.toString().stripTrailing());
                    line.setLength(0);
                }
                for (char c : word.toCharArray()) {
                    if (line.length() > 0 && minecraft.f_91062_.m_92895_(line.toString() + c) > WIDTH) {
                        out.add(line.toString());
                        line.setLength(0);
                    }
                    line.append(c);
                }
            }
            out.add(line.toString().stripTrailing());
        }
        return out;
    }

    public void m_93769_() {
        trimmedMessages.clear();
        chatScrollbarPos = 0;
        for (int i = allMessages.size() - 1; i >= 0; i--) add(allMessages.get(i).content(), allMessages.get(i).addedTime(), true);
    }

    public List<String> visibleLines() {
        List<String> out = new ArrayList<>();
        for (GuiMessage.Line line : trimmedMessages) out.add(line.content());
        return out;
    }

    public void render(GuiGraphics g, int tickCount, int mouseX, int mouseY) {
        int bottom = g.guiHeight() - 48, shown = 0;
        for (int i = chatScrollbarPos; i < trimmedMessages.size() && shown < 10; i++) {
            GuiMessage.Line line = trimmedMessages.get(i);
            double fade = Math.min(1.0, Math.max(0.0, (1.0 - (tickCount - line.addedTime()) / 200.0) * 10.0));
            int alpha = (int) (255 * fade * fade);
            if (alpha <= 3) continue;
            int top = bottom - ++shown * 9;
            g.m_280509_(0, top, WIDTH + 8, top + 9, alpha / 2 << 24);
            g.m_280056_(minecraft.f_91062_, line.content(), 4, top + 1, alpha << 24 | 0xFFFFFF, true);
        }
    }
}
