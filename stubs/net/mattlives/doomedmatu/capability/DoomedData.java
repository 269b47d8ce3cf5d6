// Stand-in of Doomed's DoomedData: the body state, a condition per body part.
package net.mattlives.doomedmatu.capability;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

public class DoomedData {
    private CompoundTag body = new CompoundTag();

    public CompoundTag serializeNBT() { return body.m_6426_(); }
    public void deserializeNBT(CompoundTag t) { body = t.m_6426_(); }
    public void reset() { body = new CompoundTag(); }

    public static String console(ServerPlayer p, String part, String condition) {
        DoomedData d = DoomedDataUtil.get(p).orElse(null);
        if (condition != null) d.body.m_128359_(part, condition);
        return d.body.toString();
    }
}
