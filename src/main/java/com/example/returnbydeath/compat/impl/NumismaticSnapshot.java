/*
 * Saves the balance of the player's account, held by the bank in the Numismatics class's static
 * BANK field, as an int, and sets it back on restore. getAccount is looked up on BANK's declared
 * type. getBalance and setBalance are looked up on getAccount's return type.
 */
package com.example.returnbydeath.compat.impl;

import java.lang.reflect.Field;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/** Create: Numismatics: the balance of the player's bank account (Numismatics.BANK.getAccount(player)). */
public class NumismaticSnapshot extends ModSnapshot {
    /**
     * Static, shared by every instance; read by holder on each call.
     */
    private static Field bank;

    public NumismaticSnapshot() { super("Numismatic", "numismatics"); }

    @Override void resolve() throws Exception {
        bank = Class.forName("dev.ithundxr.createnumismatics.Numismatics").getField("BANK");
        get = method(bank.getType().getName(), "getAccount", ServerPlayer.class);
        write = method(get.getReturnType().getName(), "getBalance");
        // setBalance is matched with int.class, so only an int-compatible parameter fits; invoke
        // unboxes the saved value.
        read = method(get.getReturnType().getName(), "setBalance", int.class);
    }

    @Override Object holder(ServerPlayer player) {
        try {
            // BANK is read at each call and used as the target, since getAccount is an instance
            // method of the bank.
            return call(get, bank.get(null), player);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override public CompoundTag capture(ServerPlayer player) {
        CompoundTag out = new CompoundTag();
        out.m_128405_("balance", (Integer) call(write, holder(player)));
        return out;
    }

    @Override public void restore(ServerPlayer player, CompoundTag data) {
        call(read, holder(player), data.m_128451_("balance"));
    }
}
