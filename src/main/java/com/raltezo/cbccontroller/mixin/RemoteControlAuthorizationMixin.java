package com.raltezo.cbccontroller.mixin;

import com.raltezo.cbccontroller.LinkSeals;
import com.raltezo.cbccontroller.ScopeStations;
import com.example.cbcscope.network.RemoteControlAuthorization;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;

/**
 * Mixin on {@link RemoteControlAuthorization} adding a nearby scope station as
 * an extra authorization path, and rejecting stacks without a valid link seal.
 */
@Mixin(value = RemoteControlAuthorization.class, remap = false)
public abstract class RemoteControlAuthorizationMixin {

    /**
     * If upstream returned empty, try the station path: does the player stand
     * at a station whose binding matches {@code target} in this dimension,
     * with the cannon still alive?
     */
    @Inject(method = "resolve", at = @At("RETURN"), cancellable = true, remap = false)
    private static void cbccontroller$stationAuthorizes(ServerPlayer player, UUID target,
                                                        CallbackInfoReturnable<Optional<PitchOrientedContraptionEntity>> cir) {
        try {
            if (cir.getReturnValue().isPresent() || target == null) return;
            ResourceKey<Level> dim = player.serverLevel().dimension();
            Entity e = player.serverLevel().getEntity(target);
            if (!(e instanceof PitchOrientedContraptionEntity cannon) || !cannon.isAlive()) return;
            if (ScopeStations.nearbyStation(
                    player,
                    b -> RemoteControlAuthorization.matches(b, target, dim),
                    cannon
                ).isPresent()) {
                cir.setReturnValue(Optional.of(cannon));
            }
        } catch (Throwable ignored) { }
    }

    /**
     * Seal-aware tightening for every `authorizes(stack, target, dim)` caller:
     * a stack that fails `LinkSeals.valid()` is rejected here.
     */
    @Inject(method = "authorizes", at = @At("RETURN"), cancellable = true, remap = false)
    private static void cbccontroller$sealed(ItemStack stack, UUID target,
                                             ResourceKey<Level> dim,
                                             CallbackInfoReturnable<Boolean> cir) {
        try {
            if (cir.getReturnValueZ() && !LinkSeals.valid(stack)) {
                cir.setReturnValue(false);
            }
        } catch (Throwable ignored) { }
    }
}
