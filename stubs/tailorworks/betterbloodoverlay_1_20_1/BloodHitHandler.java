// Stand-in of Better Blood Overlay's BloodHitHandler: the wounds each living entity carries.
package tailorworks.betterbloodoverlay_1_20_1;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public class BloodHitHandler {
    private static final Map<LivingEntity, Integer> WOUNDS = new WeakHashMap<>();

    public static void clearEntity(LivingEntity e) { WOUNDS.remove(e); }

    public static String console(ServerPlayer p, String key, String count) {
        if (count != null) WOUNDS.merge(p, Integer.parseInt(count), Integer::sum);
        return "wounds=" + WOUNDS.getOrDefault(p, 0);
    }
}
