package com.raltezo.cbccontroller.mixin;

import com.raltezo.cbccontroller.Config;
import com.example.cbcscope.control.AimAngles;
import com.example.cbcscope.control.RemoteCannonController;
import com.simibubi.create.foundation.blockEntity.SyncedBlockEntity;

import java.util.Map;
import java.util.WeakHashMap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import rbasamoyai.createbigcannons.cannon_control.ControlPitchContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;

/**
 * Mixin on the optional `com.example.cbcscope.control.RemoteCannonController`.
 * `@Pseudo` because upstream may be absent.
 *
 * Hooks:
 *   (a) `status` HEAD — a manned gun reports UNSUPPORTED when the seated
 *       gunner has control.
 *   (b) `applyLocalAngles` RETURN — broadcast the applied angles to the client
 *       via `SyncedBlockEntity.sendData()`.
 *   (c) skip `sendData` when yaw/elev changed by less than 1e-4.
 */
@Pseudo
@Mixin(targets = "com.example.cbcscope.control.RemoteCannonController", remap = false)
public abstract class RemoteCannonControllerMixin {

    /**
     * Setting the return value at HEAD cancels upstream, so a manned gun never runs the original
     * status logic.
     */
    @Inject(method = "status", at = @At("HEAD"), cancellable = true, remap = false)
    private static void cbccontroller$mannedIsViewOnly(PitchOrientedContraptionEntity entity,
            CallbackInfoReturnable<RemoteCannonController.Result> cir) {
        // Any failure here leaves upstream's own status result in effect.
        try {
            // Short-circuit to UNSUPPORTED → the scope is view-only while a
            // gunner sits at the cannon.
            if (entity != null && entity.getControllingPassenger() != null
                    && Config.seatedGunnerHasControl()) {
                cir.setReturnValue(RemoteCannonController.Result.UNSUPPORTED);
            }
        } catch (Throwable ignored) { }
    }

    // Cheap last-sent cache keyed by the controller object. WeakHashMap so
    // the entry goes away once the block entity is no longer referenced.
    @Unique private static final Map<Object, float[]> cbccontroller$lastSent =
            new WeakHashMap<>();

    @Inject(method = "applyLocalAngles", at = @At("RETURN"), remap = false)
    private static void cbccontroller$sync(PitchOrientedContraptionEntity entity,
            ControlPitchContraption controller, AimAngles angles,
            CallbackInfoReturnable<AimAngles> cir) {
        try {
            // Controllers that are not SyncedBlockEntity cannot send data and are not cached.
            if (!(controller instanceof SyncedBlockEntity be)) return;
            // Client-side levels are skipped, so only the server sends updates.
            if (be.getLevel() == null || be.getLevel().isClientSide()) return;
            // Uses the angles applyLocalAngles returned, falling back to the requested angles when
            // it returned null.
            AimAngles sent = cir.getReturnValue() != null ? cir.getReturnValue() : angles;
            // Skip when sub-epsilon no-op.
            float[] last = cbccontroller$lastSent.get(be);
            // Each axis is checked on its own: yaw 10.00005 against a cached 10.0 is within 1e-4
            // and is skipped if elevation also matches.
            if (last != null
                    && Math.abs(last[0] - sent.yaw()) < 1e-4f
                    && Math.abs(last[1] - sent.elevation()) < 1e-4f) {
                return;
            }
            // A new array per send keeps the cached pair separate from any earlier entry.
            cbccontroller$lastSent.put(be, new float[]{ sent.yaw(), sent.elevation() });
            be.sendData();
        } catch (Throwable ignored) { }
    }
}
