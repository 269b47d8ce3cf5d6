package com.example.returnbydeath.util;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/** Detects restores that a claim or protection mod refused. */
public final class ClaimProtectionMixin {
    private ClaimProtectionMixin() {}

    /** Throws when the position did not take the restored state. */
    public static void verifyBlockRestored(ServerLevel level, BlockPos pos, BlockState state) {
        BlockState now = level.m_8055_(pos);
        if (!now.equals(state)) throw new IllegalStateException("still " + now + " instead of " + state);
    }
}
