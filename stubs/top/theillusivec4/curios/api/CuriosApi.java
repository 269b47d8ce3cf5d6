// Stand-in of Curios 5 (Forge 1.20.1)'s CuriosApi: each living entity's curios inventory.
package top.theillusivec4.curios.api;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi {
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity e) {
        // Every living entity gets an inventory here; Curios gives an empty optional to entities
        // without its capability.
        return LazyOptional.of(() -> INVENTORIES.computeIfAbsent(e, k -> new ICuriosItemHandler()));
    }

    public static String console(ServerPlayer p, String slot, String item) {
        ICuriosItemHandler h = getCuriosInventory(p).orElse(null);
        if (item != null) h.setEquippedCurio(slot, 0, new ItemStack(item, 1));
        return h.writeTag().toString();
    }
}
