// Stand-in of Minecraft 1.20.1's DamageSources for this project's build: the level's damage sources by kind.
package net.minecraft.world.damagesource;

public class DamageSources {
    public DamageSource magic() { return new DamageSource("magic", null); }
}
