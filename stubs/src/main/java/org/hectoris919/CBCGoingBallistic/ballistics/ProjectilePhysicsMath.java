// Stand-in for CBC Going Ballistic.
package org.hectoris919.CBCGoingBallistic.ballistics;

import net.minecraft.world.entity.Entity;

/** 1 block = 1 m and 20 ticks = 1 s, so m/s² ÷ 400 is blocks/tick². */
public final class ProjectilePhysicsMath {
    public static double earthGravityBlocksPerTickSquared() { return -9.81 / 400; }

    /** ½·ρ·Cd·A·v²/m, with A the cross-section of the round's attached diameter. */
    public static double dragAccelerationBlocksPerTickSquared(Entity round, double speedBlocksPerTick, double massKg,
                                                              double dragCoefficient, double airDensity) {
        double d = BallisticProjectileHelper.getProjectileDiameterM(round);
        double v = speedBlocksPerTick * 20;
        return 0.5 * airDensity * dragCoefficient * (Math.PI * d * d / 4) * v * v / massKg / 400;
    }
}
