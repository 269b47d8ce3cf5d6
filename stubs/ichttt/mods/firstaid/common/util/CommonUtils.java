// Stand-in of First Aid's CommonUtils: each player's damage model.
package ichttt.mods.firstaid.common.util;

import ichttt.mods.firstaid.api.damagesystem.AbstractPlayerDamageModel;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.player.Player;

public class CommonUtils {
    private static final Map<Player, AbstractPlayerDamageModel> MODELS = new WeakHashMap<>();

    public static AbstractPlayerDamageModel getDamageModel(Player player) { return MODELS.computeIfAbsent(player, k -> new AbstractPlayerDamageModel()); }
}
