// Stand-in of Minecraft 1.20.1's LanguageManager for this project's build: the selected language's code.
package net.minecraft.client.resources.language;

public class LanguageManager {
    private final String selected = "en_us";

    public String m_264236_() { return selected; }
}
