/*
 * At the start of each block event, passes the level and the event's position to
 * WorldRewindManager before the original method runs; the block, type and data arguments are not
 * used.
 */
package com.example.returnbydeath.mixin;

import com.example.returnbydeath.WorldRewindManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Journals the position of each block event (a chest lid, a piston). */
@Mixin(ServerLevel.class)
public abstract class ServerLevelMixin {
    @Inject(method = "m_7696_", at = @At("HEAD"))
    private void rbd$recordBlockEvent(BlockPos pos, Block block, int type, int data, CallbackInfo ci) {
        WorldRewindManager.recordBlockEvent((ServerLevel) (Object) this, pos);
    }
}
