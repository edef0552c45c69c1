package com.raltezo.cbccontroller;

import com.example.cbcscope.client.ScopeViewHandler;
import com.example.cbcscope.client.ScopedMovementSuppressor;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * While the scope view is active, the local player's movement input is passed
 * through ScopedMovementSuppressor and every interaction click is cancelled.
 * A use click while the scope was opened from a station closes it.
 */
final class ScopeInputGuard {
    static void register() {
        NeoForge.EVENT_BUS.addListener((MovementInputUpdateEvent e) -> {
            if (!active() || e.getEntity() != Minecraft.getInstance().player) return;
            ScopedMovementSuppressor.clear(e.getInput());
        });
        NeoForge.EVENT_BUS.addListener((InputEvent.InteractionKeyMappingTriggered e) -> {
            if (!active()) return;
            e.setCanceled(true);
            e.setSwingHand(false);
            if (e.isUseItem() && StationScope.fromStation) StationScope.close();
        });
        // Leaving the scope clears the station flag.
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post e) -> {
            if (!active()) StationScope.fromStation = false;
        });
    }

    private static boolean active() {
        try {
            return ScopeViewHandler.getInstance().isActive();
        } catch (Throwable t) {
            return false; // scope mod unavailable: never disturb normal play
        }
    }
}
