// Stand-in for CBC Scope.
package com.example.cbcscope.network;

import com.example.cbcscope.target.ScopeBinding;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;

public final class RemoteControlAuthorization {
    /** The cannon, when the player holds a connector bound to it and it is alive in the player's level. */
    public static Optional<PitchOrientedContraptionEntity> resolve(ServerPlayer player, UUID target) {
        ResourceKey<Level> dim = player.serverLevel().dimension();
        for (InteractionHand hand : InteractionHand.values()) {
            if (authorizes(player.getItemInHand(hand), target, dim)
                    && player.serverLevel().getEntity(target) instanceof PitchOrientedContraptionEntity c && c.isAlive()) {
                return Optional.of(c);
            }
        }
        return Optional.empty();
    }

    public static boolean authorizes(ItemStack stack, UUID target, ResourceKey<Level> dim) {
        return ScopeBinding.from(stack).filter(b -> matches(b, target, dim)).isPresent();
    }

    public static boolean matches(ScopeBinding binding, UUID target, ResourceKey<Level> dim) {
        return target.equals(binding.entityId()) && binding.anchor().dimension().equals(dim);
    }
}
