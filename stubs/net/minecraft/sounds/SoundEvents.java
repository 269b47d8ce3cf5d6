// Stand-in of Minecraft 1.20.1's SoundEvents for this project's build: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_12619_ = new SoundEvent(new ResourceLocation("entity.wolf.growl"));
    public static final SoundEvent f_11789_ = new SoundEvent(new ResourceLocation("entity.cat.hiss"));
}
