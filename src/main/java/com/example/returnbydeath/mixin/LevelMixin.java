/*
 * Hooks two Level methods to hand block entities to WorldRewindManager.recordBlockEntityChange.
 * The first hook passes the block entity the method returns. The second looks one up at the given
 * position at the head of the method, before the method runs.
 */
package com.example.returnbydeath.mixin;

import com.example.returnbydeath.WorldRewindManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Journals a block entity's data when it is fetched to be worked on, and before it is removed. */
@Mixin(Level.class)
public abstract class LevelMixin {
    @Inject(method = "m_7702_", at = @At("RETURN"))
    private void rbd$recordFetched(BlockPos pos, CallbackInfoReturnable<BlockEntity> cir) {
        WorldRewindManager.recordBlockEntityChange(cir.getReturnValue());
    }

    @Inject(method = "m_46747_", at = @At("HEAD"))
    private void rbd$recordRemoved(BlockPos pos, CallbackInfo ci) {
        // The lookup runs at the head, so it finds the block entity while it is still at the
        // position.
        WorldRewindManager.recordBlockEntityChange(((Level) (Object) this).m_7702_(pos));
    }
}
