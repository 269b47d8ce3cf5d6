package com.example.returnbydeath.mixin;

import com.example.returnbydeath.WorldRewindManager;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Journals a block entity changed through a reference held from before the checkpoint. */
@Mixin(BlockEntity.class)
public abstract class BlockEntityMixin {
    @Inject(method = "m_6596_", at = @At("HEAD"))
    private void rbd$recordChanged(CallbackInfo ci) {
        WorldRewindManager.recordBlockEntityChange((BlockEntity) (Object) this);
    }
}
