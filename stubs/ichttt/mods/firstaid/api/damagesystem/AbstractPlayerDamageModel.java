// Stand-in of First Aid's AbstractPlayerDamageModel: the health of each body part.
package ichttt.mods.firstaid.api.damagesystem;

import ichttt.mods.firstaid.common.util.CommonUtils;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

public class AbstractPlayerDamageModel {
    private CompoundTag parts = new CompoundTag();

    public CompoundTag serializeNBT() { return parts.m_6426_(); }
    public void deserializeNBT(CompoundTag t) { parts = t.m_6426_(); }

    public static String console(ServerPlayer p, String part, String health) {
        AbstractPlayerDamageModel m = CommonUtils.getDamageModel(p);
        if (health != null) m.parts.putFloat(part, Float.parseFloat(health));
        return m.parts.toString();
    }
}
