package com.raltezo.cbccontroller.mixin;

import com.raltezo.cbccontroller.StationScope;
import com.example.cbcscope.client.ScopeViewHandler;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cancels `toggleScope` when no station binding is pending
 * (`StationScope.pending` is `null`) and no view is already engaged
 * (`handler.isActive()` is false).
 */
@Pseudo
@Mixin(targets = "com.example.cbcscope.client.ClientModEvents$GameBusEvents", remap = false)
public abstract class GameBusEventsMixin {

    @Inject(method = "toggleScope", at = @At("HEAD"), cancellable = true, remap = false)
    private static void cbccontroller$crtOnly(Minecraft mc, ScopeViewHandler handler,
                                              ScopeViewHandler.Mode mode, CallbackInfo ci) {
        if (StationScope.pending == null && !handler.isActive()) ci.cancel();
    }
}
