/*
 * Before each tick of a bound ticking block entity, passes that block entity and its level to
 * WorldRewindManager.recordTickingBlockEntity; the shadowed field is the wrapped block entity.
 */
package com.example.returnbydeath.mixin;

import com.example.returnbydeath.WorldRewindManager;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Journals a machine's data before each of its ticks. */
@Mixin(targets = "net.minecraft.world.level.chunk.LevelChunk$BoundTickingBlockEntity")
public abstract class TickingBlockEntityMixin {
    @Shadow @Final private BlockEntity f_156428_;

    @Inject(method = "m_142224_", at = @At("HEAD"))
    private void rbd$recordTicking(CallbackInfo ci) {
        WorldRewindManager.recordTickingBlockEntity(f_156428_, f_156428_.m_58904_());
    }
}
