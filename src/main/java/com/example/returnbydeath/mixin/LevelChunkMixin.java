/*
 * After a chunk's block state changes, journals the state the position held before, taken from the
 * method's return value, together with the chunk's level.
 */
package com.example.returnbydeath.mixin;

import com.example.returnbydeath.WorldRewindManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Journals the state a position had before setBlockState changed it. */
@Mixin(LevelChunk.class)
public abstract class LevelChunkMixin {
    @Inject(method = "m_6978_", at = @At("RETURN"))
    private void rbd$recordChange(BlockPos pos, BlockState state, boolean moved, CallbackInfoReturnable<BlockState> cir) {
        // Nothing is recorded when the method returns null.
        if (cir.getReturnValue() != null)
            WorldRewindManager.recordChange(((LevelChunk) (Object) this).m_62953_(), pos, cir.getReturnValue());
    }
}
