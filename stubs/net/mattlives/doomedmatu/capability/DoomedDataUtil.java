// Stand-in of Doomed's DoomedDataUtil: each player's Doomed data.
package net.mattlives.doomedmatu.capability;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.util.LazyOptional;

public class DoomedDataUtil {
    private static final Map<ServerPlayer, DoomedData> DATA = new WeakHashMap<>();

    public static LazyOptional<DoomedData> get(ServerPlayer player) { return LazyOptional.of(() -> DATA.computeIfAbsent(player, k -> new DoomedData())); }
}
