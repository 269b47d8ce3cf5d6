// Stand-in of Minecraft 1.20.1's SoundManager for this project's build: prints every played sound.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public void m_120367_(SoundInstance sound) {
        System.out.println("[client] sound " + sound.getLocation());
    }
}
