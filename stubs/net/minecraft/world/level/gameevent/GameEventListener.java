// Stand-in of Minecraft 1.20.1's GameEventListener for this project's build.
package net.minecraft.world.level.gameevent;

public interface GameEventListener {
    interface Holder<T extends GameEventListener> { T getListener(); }
}
