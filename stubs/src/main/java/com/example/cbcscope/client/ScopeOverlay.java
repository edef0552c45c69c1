// Stand-in for CBC Scope.
package com.example.cbcscope.client;

import com.example.cbcscope.control.AimAngles;
import com.example.cbcscope.target.WorldGeometry;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public final class ScopeOverlay {
    public static void renderActualMuzzleMarker(GuiGraphics g, DeltaTracker dt, Minecraft mc, ScopeViewHandler handler,
                                                int x0, int y0, int size, int width, int height) {
        if (mc.level == null) return;
        WorldGeometry geo = handler.worldGeometry(mc.level, dt.getGameTimeDeltaPartialTick(false)).orElse(null);
        if (geo == null) return;
        float vfov = mc.options.fov().get() * handler.getFovMultiplier();
        AimProjection.Offset off = AimProjection.project(handler.desiredAim(), new AimAngles(geo.yaw(), geo.pitch()), vfov,
                (float) width / Math.max(1, height));
        if (!off.visible()) return;
        int cx = width / 2 + Math.round(off.x() * size * 0.5f), cy = height / 2 + Math.round(off.y() * size * 0.5f);
        g.fill(cx - 2, cy, cx + 3, cy + 1, 0xFFFFFFFF);
        g.fill(cx, cy - 2, cx + 1, cy + 3, 0xFFFFFFFF);
    }
}
