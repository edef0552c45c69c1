// Stand-in for CBC Scope.
package com.example.cbcscope.client;

import com.example.cbcscope.control.AimAngles;

import net.minecraft.util.Mth;

public final class AimProjection {
    /** @param x,y from -1 to 1 across the view, y down */
    public record Offset(float x, float y, boolean visible) {}

    public static Offset project(AimAngles view, AimAngles target, float vfov, float aspect) {
        double dYaw = Math.toRadians(Mth.wrapDegrees(target.yaw() - view.yaw()));
        double dPitch = Math.toRadians(target.elevation() - view.elevation());
        double half = Math.tan(Math.toRadians(vfov) / 2);
        float x = (float) (Math.tan(dYaw) / (half * aspect)), y = (float) (-Math.tan(dPitch) / half);
        return new Offset(x, y, Math.abs(dYaw) < Math.PI / 2 && Math.abs(x) <= 1 && Math.abs(y) <= 1);
    }
}
