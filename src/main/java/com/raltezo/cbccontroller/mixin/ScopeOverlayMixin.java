/*
 * Draws a crosshair and label at a predicted landing point in place of the scope's muzzle marker,
 * running `Ballistics.predict` at most once per game tick and reusing that result across every
 * frame of the tick. The landing point is turned into yaw and pitch as seen from the camera,
 * projected against the handler's desired aim into a screen offset, then scaled by the scope size.
 * The marker's colour depends on whether the prediction reports a hit.
 */
package com.raltezo.cbccontroller.mixin;

import com.raltezo.cbccontroller.Ballistics;
import com.raltezo.cbccontroller.Config;
import com.example.cbcscope.client.AimProjection;
import com.example.cbcscope.client.ScopeOverlay;
import com.example.cbcscope.client.ScopeViewHandler;
import com.example.cbcscope.control.AimAngles;
import com.example.cbcscope.target.WorldGeometry;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Replaces upstream's muzzle marker with the predicted landing marker when a prediction exists. */
@Mixin(value = ScopeOverlay.class, remap = false)
public abstract class ScopeOverlayMixin {

    /**
     * Starts at `Long.MIN_VALUE` so the first frame never matches a game time and always computes.
     * With no level loaded, the time is taken as 0.
     */
    @Unique private static long cbccontroller$lastTick = Long.MIN_VALUE;
    /**
     * Last prediction; `null` means no marker and is cached like any other result.
     */
    @Unique private static Ballistics.Landing cbccontroller$last = null;

    @Inject(method = "renderActualMuzzleMarker", at = @At("HEAD"), cancellable = true, remap = false)
    private static void cbccontroller$landingMarker(GuiGraphics g, DeltaTracker dt,
                                                    Minecraft mc, ScopeViewHandler handler,
                                                    int x0, int y0, int size, int width, int height,
                                                    CallbackInfo ci) {
        if (!Config.landingMarker()) return;
        try {
            float partial = dt.getGameTimeDeltaPartialTick(false);
            long t = mc.level == null ? 0L : mc.level.getGameTime();
            // Frames within one tick reuse the stored result, including a `null` one, so an empty
            // prediction is retried only on the next tick.
            if (t != cbccontroller$lastTick) {
                cbccontroller$last = Ballistics.predict(mc, handler, partial);
                cbccontroller$lastTick = t;
            }
            Ballistics.Landing r = cbccontroller$last;
            if (r == null) return;

            // Cancelled as soon as a prediction exists, so upstream's marker is suppressed even
            // when the checks below end up drawing nothing.
            ci.cancel();
            float vfov = mc.options.fov().get() * handler.getFovMultiplier();
            Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();
            Vec3 toPoint = r.point().subtract(cam);
            // A point within 0.001 blocks of the camera has no usable direction to normalize.
            if (toPoint.lengthSqr() < 1.0e-6) return;
            // Camera passed as both positions with world-up, only to derive yaw and pitch toward
            // the point.
            WorldGeometry aim = new WorldGeometry(cam, cam, toPoint.normalize(),
                    new Vec3(0, 1, 0));
            AimAngles angles = new AimAngles(aim.yaw(), aim.pitch());
            AimProjection.Offset off = AimProjection.project(
                    handler.desiredAim(), angles, vfov,
                    (float) width / Math.max(1, height));
            if (!off.visible()) return;

            // Offset is scaled by half the scope size from screen centre, e.g. `off.x()` = 0.5,
            // size 200, width 800 gives 400 + 50 = 450.
            int cx = width  / 2 + Math.round(off.x() * size * 0.5f);
            int cy = height / 2 + Math.round(off.y() * size * 0.5f);
            // Arm length is 2% of size with a floor of 3 px, e.g. size 400 gives 8.
            int arm = Math.max(3, Math.round(size * 0.02f));
            int col = r.hit() ? 0xFF39FF7A : 0xFFFF3B3B;
            // Two one-pixel bars, each 2·arm+1 long, cross at (cx, cy).
            g.fill(cx - arm, cy, cx + arm + 1, cy + 1, col);
            g.fill(cx, cy - arm, cx + 1, cy + arm + 1, col);
            g.drawString(mc.font, r.label(), cx + arm + 3, cy - 4, col, true);
        } catch (Throwable ignored) {
            // Ballistics failure must never crash the HUD.
        }
    }
}
