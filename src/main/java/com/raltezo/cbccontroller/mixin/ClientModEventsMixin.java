/*
 * Steers which scope binding the client view uses and when a binding still counts as held. The
 * findBoundScope hook replaces the original lookup completely: a pending station binding wins,
 * otherwise the active view's binding, otherwise null. The hasBinding hook only acts after the
 * original returns false, and then accepts a nearby station carrying an equal binding.
 */
package com.raltezo.cbccontroller.mixin;

import com.raltezo.cbccontroller.ScopeStations;
import com.raltezo.cbccontroller.StationScope;
import com.example.cbcscope.client.ClientModEvents;
import com.example.cbcscope.client.ScopeViewHandler;
import com.example.cbcscope.target.ScopeBinding;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gates view bind/unbind:
 *   - `findBoundScope` — only the pending station binding, or else the binding
 *     of the already active view.
 *   - `hasBinding` — a binding also counts while the player stands at a nearby
 *     station carrying it.
 */
@Mixin(value = ClientModEvents.class, remap = false)
public abstract class ClientModEventsMixin {

    @Inject(method = "findBoundScope", at = @At("HEAD"), cancellable = true, remap = false)
    private static void cbccontroller$stationOnly(Player player, CallbackInfoReturnable<ScopeBinding> cir) {
        if (StationScope.pending != null) {
            cir.setReturnValue(StationScope.pending);
            return;
        }
        ScopeViewHandler h = ScopeViewHandler.getInstance();
        // Because a value is always set, the original lookup never runs.
        cir.setReturnValue(h.isActive() ? h.activeBinding() : null);
    }

    @Inject(method = "hasBinding", at = @At("RETURN"), cancellable = true, remap = false)
    private static void cbccontroller$stationKeepsLink(Player player, ScopeBinding binding,
                                                       CallbackInfoReturnable<Boolean> cir) {
        try {
            // A true original result is kept, and the station check is skipped.
            if (cir.getReturnValueZ()) return;       // already bound
            // Stations are matched by equality with the queried binding, relative to the view's
            // assembled entity.
            if (ScopeStations.nearbyStation(
                    player, binding::equals, ScopeViewHandler.getInstance().assembledEntity()).isPresent()) {
                cir.setReturnValue(true);
            }
        } catch (Throwable ignored) {
        }
    }
}
