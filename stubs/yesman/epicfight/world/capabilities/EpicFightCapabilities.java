// Stand-in of Epic Fight's EpicFightCapabilities: each player's patch.
package yesman.epicfight.world.capabilities;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class EpicFightCapabilities {
    private static final Map<Entity, PlayerPatch> PATCHES = new WeakHashMap<>();

    public static <T> T getEntityPatch(Entity entity, Class<T> type) {
        // Only players get a patch in this stub; Epic Fight also gives patches to many mobs.
        Object patch = entity instanceof Player ? PATCHES.computeIfAbsent(entity, k -> new PlayerPatch()) : null;
        return type.isInstance(patch) ? type.cast(patch) : null;
    }
}
