// Stand-in of Epic Fight's PlayerPatch: the player's stamina.
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.server.level.ServerPlayer;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

public class PlayerPatch {
    private float stamina = 15f;

    public float getStamina() { return stamina; }
    public void setStamina(float value) { stamina = value; }

    public static String console(ServerPlayer p, String key, String value) {
        PlayerPatch patch = EpicFightCapabilities.getEntityPatch(p, PlayerPatch.class);
        if (value != null) patch.setStamina(Float.parseFloat(value));
        return "stamina=" + patch.getStamina();
    }
}
