// Stand-in for CBC Scope.
package com.example.cbcscope.target;

import net.minecraft.world.phys.Vec3;

public record WorldGeometry(Vec3 anchor, Vec3 muzzle, Vec3 forward, Vec3 up) {
    public float yaw() { return (float) Math.toDegrees(Math.atan2(-forward.x, forward.z)); }

    /** Elevation of the forward axis above the horizon, in degrees. */
    public float pitch() { return (float) Math.toDegrees(Math.asin(Math.max(-1, Math.min(1, forward.normalize().y)))); }
}
