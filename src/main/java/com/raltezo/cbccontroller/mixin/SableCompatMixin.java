/*
 * Replaces the projection of a point onto a Sable client sub-level, transforming it by the
 * sub-level's render pose at the partial tick. Pseudo lets the mixin target a class that may not
 * be present.
 */
package com.raltezo.cbccontroller.mixin;

import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Projects points on a Sable client sub-level with
 * `ClientSubLevel.renderPose(partialTick)`.
 */
@Pseudo
@Mixin(targets = "com.example.cbcscope.compat.SableCompat", remap = false)
public abstract class SableCompatMixin {

    @Inject(method = "projectInterpolated", at = @At("HEAD"), cancellable = true, remap = false)
    private static void cbccontroller$renderPose(Object subLevel, Vec3 point, float partialTick,
                                                 CallbackInfoReturnable<Vec3> cir) {
        try {
            // Other sub-level objects fall through to the original projection.
            if (subLevel instanceof ClientSubLevel c) {
                // Any exception here leaves the original method to run.
                cir.setReturnValue(c.renderPose(partialTick).transformPosition(point));
            }
        } catch (Throwable ignored) { }
    }
}
