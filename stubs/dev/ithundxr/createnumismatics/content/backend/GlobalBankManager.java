// Stand-in of Create: Numismatics' GlobalBankManager: one account per player.
package dev.ithundxr.createnumismatics.content.backend;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.entity.player.Player;

public class GlobalBankManager {
    public Map<UUID, BankAccount> accounts = new HashMap<>();

    public BankAccount getAccount(Player player) { return accounts.computeIfAbsent(player.m_20148_(), k -> new BankAccount()); }
}
