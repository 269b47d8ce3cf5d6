// Stand-in of Minecraft 1.20.1's SoundManager for this project's build: records every played sound in a list and prints it.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public final List<SoundInstance> played = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        played.add(sound);
        System.out.println("[client] sound " + sound.getLocation());
    }
}
