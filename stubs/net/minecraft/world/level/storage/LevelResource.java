// Stand-in of Minecraft 1.20.1's LevelResource for this project's build.
package net.minecraft.world.level.storage;

public class LevelResource {
    public static final LevelResource f_78176_ = new LevelResource("playerdata");
    public static final LevelResource f_78182_ = new LevelResource(".");
    private final String id;

    public LevelResource(String id) { this.id = id; }

    public String getId() { return id; }
}
