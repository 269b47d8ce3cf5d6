package com.example.returnbydeath.util;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public final class ClaimProtectionMixin {
    private ClaimProtectionMixin() {}

    public static void verifyBlockRestored(ServerLevel level, BlockPos pos, BlockState state) {}
}
