/*
 * Reports each Twilight Forest landmark to TwilightConquest.changing at the start of setConquered,
 * before its conquest changes, so the earlier state can still be read. @Pseudo and require = 0 let
 * the game run without Twilight Forest or without a matching method.
 */
package com.example.returnbydeath.mixin;

import com.example.returnbydeath.compat.TwilightConquest;

import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Twilight Forest's landmark: tells TwilightConquest before its conquest changes. */
@Pseudo
@Mixin(targets = "twilightforest.world.components.structures.start.TFStructureStart", remap = false)
public abstract class TFStructureStartMixin {
    @Inject(method = "setConquered", at = @At("HEAD"), require = 0)
    private void rbd$changing(boolean conquered, ServerLevel level, CallbackInfo ci) {
        TwilightConquest.changing(this, level);
    }
}
