/*
 * Toggles a scope view onto the cannon bound to a CRT station, refusing with an action-bar message
 * when that cannon is out of the station's range. toggle resolves the station's binding and closes
 * any active view, then sets the static pending field only while the reflective toggleScope call
 * runs. fromStation records whether the current view came from a station, and close resets it. The
 * reflected method is cached after its first lookup.
 */
package com.raltezo.cbccontroller;

import com.raltezo.cbccontroller.crt.CrtStationBlockEntity;
import com.raltezo.cbccontroller.crt.CrtStationRenderer;
import com.example.cbcscope.client.ScopeViewHandler;
import com.example.cbcscope.target.ScopeBinding;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/** Opens and closes the scope view for a CRT station's bound cannon. */
public final class StationScope {

    public static ScopeBinding pending;
    public static boolean fromStation;
    private static Method toggle;

    public static void toggle(CrtStationBlockEntity station) {
        try {
            ScopeViewHandler handler = ScopeViewHandler.getInstance();
            ScopeBinding binding = ScopeBinding.from(station.connector()).orElse(null);
            if (handler.isActive()) {
                // re-pressing the same station's button closes the view; a
                // different cannon closes the current view first
                boolean same = binding != null && binding.equals(handler.activeBinding());
                close();
                // With no binding, pressing the button while a view is active only closes it.
                if (same || binding == null) return;
            }
            if (binding == null) return;
            Minecraft mc = Minecraft.getInstance();
            // The range check runs only when the binding names an entity and a level is loaded;
            // otherwise the view opens unchecked.
            if (binding.entityId() != null && mc.level != null
                    && !ScopeStations.inCannonRange(station, CrtStationRenderer.findCannon(
                            mc.level, binding.entityId(), mc.level.getGameTime()))) {
                if (mc.player != null) {
                    mc.player.displayClientMessage(Component.literal("§cCannon out of range"), true);
                }
                return;
            }
            pending = binding;
            invokeToggle(handler);
            // only mark the view as opened from a station if it actually came up
            fromStation = handler.isActive();
        } catch (Throwable ignored) {
        } finally {
            // Runs after early returns and swallowed exceptions too, so pending is set only during
            // invokeToggle.
            pending = null;
        }
    }

    /** Closes the scope if it is active. */
    public static void close() {
        try {
            ScopeViewHandler handler = ScopeViewHandler.getInstance();
            if (handler.isActive()) invokeToggle(handler);
        } catch (Throwable ignored) {
        }
        // Cleared even if the reflective call threw.
        fromStation = false;
    }

    private static void invokeToggle(ScopeViewHandler handler) throws Exception {
        if (toggle == null) {
            Class<?> events = Class.forName("com.example.cbcscope.client.ClientModEvents$GameBusEvents");
            for (Method m : events.getDeclaredMethods()) {
                // If several declared methods share this name, the last one found is cached.
                if (m.getName().equals("toggleScope")) {
                    m.setAccessible(true);
                    toggle = m;
                }
            }
        }
        // An inactive handler opens in BARREL_TOP mode; an active one gets its current mode passed
        // back.
        toggle.invoke(null, Minecraft.getInstance(), handler,
                handler.isActive() ? handler.getMode() : ScopeViewHandler.Mode.BARREL_TOP);
    }
}
