// Stand-in of MrCrayfish's Backpacked's main class: the backpack each player wears.
package com.mrcrayfish.backpacked;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Backpacked {
    private static final Map<Player, ItemStack> WORN = new WeakHashMap<>();

    public static ItemStack getBackpackStack(Player player) { return WORN.getOrDefault(player, ItemStack.EMPTY); }

    public static boolean setBackpackStack(Player player, ItemStack stack) {
        WORN.put(player, stack);
        return true;
    }

    public static String console(ServerPlayer p, String key, String item) {
        if (item != null) setBackpackStack(p, new ItemStack(item, 1));
        return "backpack=" + getBackpackStack(p);
    }
}
