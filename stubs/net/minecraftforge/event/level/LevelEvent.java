// Stand-in of Forge 47's LevelEvent for this project's build.
package net.minecraftforge.event.level;

import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class LevelEvent extends Event {
    private final Level level;

    public LevelEvent(Level level) { this.level = level; }

    public Level getLevel() { return level; }

    public static class Save extends LevelEvent { public Save(Level l) { super(l); } }
}
