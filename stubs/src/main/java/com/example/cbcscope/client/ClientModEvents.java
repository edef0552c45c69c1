// Stand-in for CBC Scope.
package com.example.cbcscope.client;

import com.example.cbcscope.target.ScopeBinding;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ClientTickEvent;

public class ClientModEvents {
    static ScopeBinding findBoundScope(Player player) {
        for (InteractionHand hand : InteractionHand.values()) {
            ScopeBinding b = ScopeBinding.from(player.getItemInHand(hand)).orElse(null);
            if (b != null) return b;
        }
        return null;
    }

    static boolean hasBinding(Player player, ScopeBinding binding) {
        for (InteractionHand hand : InteractionHand.values()) {
            if (ScopeBinding.from(player.getItemInHand(hand)).filter(binding::equals).isPresent()) return true;
        }
        for (ItemStack s : player.inventory) {
            if (ScopeBinding.from(s).filter(binding::equals).isPresent()) return true;
        }
        return false;
    }

    public static class GameBusEvents {
        /** The scope key: closes an open view, else opens one on the player's bound scope. */
        private static void toggleScope(Minecraft mc, ScopeViewHandler handler, ScopeViewHandler.Mode mode) {
            if (handler.isActive()) {
                handler.close();
                return;
            }
            ScopeBinding binding = mc.player == null ? null : findBoundScope(mc.player);
            if (binding != null) handler.open(binding, mode);
        }

        /** The view closes once its binding is gone. */
        public static void onClientTick(ClientTickEvent.Post event) {
            Minecraft mc = Minecraft.getInstance();
            ScopeViewHandler handler = ScopeViewHandler.getInstance();
            if (handler.isActive() && (mc.player == null || !hasBinding(mc.player, handler.activeBinding()))) handler.close();
        }
    }
}
