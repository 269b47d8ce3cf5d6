// Stand-in of Minecraft 1.20.1's Minecraft (the client) for this project's build: the one in-process client whose screens, chat, textures and sounds the console drives.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;
import java.io.IOException;
import java.nio.file.Path;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public static final int WINDOW_WIDTH = 854, WINDOW_HEIGHT = 480, GUI_SCALE = 2;

    public final Font f_91062_ = new Font();
    public Gui f_91065_;
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public double mouseX, mouseY;
    private final TextureManager textureManager = new TextureManager();
    private final SoundManager soundManager = new SoundManager();
    private final LanguageManager languageManager = new LanguageManager();
    private final RenderTarget mainRenderTarget = new RenderTarget(WINDOW_WIDTH, WINDOW_HEIGHT);
    private volatile boolean running = true;

    private Minecraft() { f_91065_ = new Gui(this); }

    public static Minecraft m_91087_() { return INSTANCE; }
    public TextureManager m_91097_() { return textureManager; }
    public SoundManager m_91106_() { return soundManager; }
    public LanguageManager m_91102_() { return languageManager; }
    public RenderTarget m_91385_() { return mainRenderTarget; }
    public void m_91395_() { running = false; }
    public boolean isRunning() { return running; }
    public int guiWidth() { return WINDOW_WIDTH / GUI_SCALE; }
    public int guiHeight() { return WINDOW_HEIGHT / GUI_SCALE; }

    public void m_91152_(Screen screen) {
        if (f_91080_ != null) f_91080_.m_7861_();
        f_91080_ = screen;
        System.out.println("[client] screen " + (screen == null ? "closed" : screen.getClass().getSimpleName()));
        if (screen != null) screen.init(this, guiWidth(), guiHeight());
    }

    public void joinWorld(String playerName) {
        f_91073_ = new ClientLevel();
        f_91074_ = new LocalPlayer(playerName);
    }

    public void leaveWorld() {
        if (f_91080_ != null) m_91152_(null);
        f_91073_ = null;
        f_91074_ = null;
    }

    public void tick() {
        if (f_91073_ != null) f_91065_.tick();
        if (f_91080_ != null) f_91080_.m_86600_();
    }

    public NativeImage renderFrame() {
        GuiGraphics g = new GuiGraphics(this);
        try {
            if (f_91073_ != null) {
                g.m_280509_(0, 0, g.guiWidth(), g.guiHeight() * 2 / 3, 0xFF78A7FF);
                g.m_280509_(0, g.guiHeight() * 2 / 3, g.guiWidth(), g.guiHeight(), 0xFF5B8C32);
                f_91065_.render(g, 0f);
            }
            if (f_91080_ != null) f_91080_.m_88315_(g, (int) mouseX, (int) mouseY, 0f);
        } finally {
            g.close();
        }
        mainRenderTarget.setColorImage(g.getImage());
        return g.getImage();
    }

    public void moveMouse(double x, double y) {
        mouseX = x;
        mouseY = y;
    }

    public boolean click(double x, double y) {
        moveMouse(x, y);
        return f_91080_ != null && f_91080_.m_6375_(x, y, 0);
    }

    public Path saveScreenPng(Path path) throws IOException {
        renderFrame();
        try (NativeImage shot = Screenshot.m_92279_(mainRenderTarget)) {
            shot.writeToFile(path);
        }
        System.out.println("[client] saved " + path);
        return path;
    }
}
