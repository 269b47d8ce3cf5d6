// Stand-in of Create: Numismatics' main class: the bank.
package dev.ithundxr.createnumismatics;

import dev.ithundxr.createnumismatics.content.backend.GlobalBankManager;
import net.minecraft.server.level.ServerPlayer;

public class Numismatics {
    public static final GlobalBankManager BANK = new GlobalBankManager();

    public static String console(ServerPlayer p, String key, String amount) {
        if (amount != null) BANK.getAccount(p).deposit(Integer.parseInt(amount));
        return "balance=" + BANK.getAccount(p).getBalance();
    }
}
