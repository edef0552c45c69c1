package com.raltezo.cbccontroller;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;

import org.hectoris919.CBCGoingBallistic.ballistics.BallisticProjectileHelper;
import org.hectoris919.CBCGoingBallistic.ballistics.ProjectilePhysicsMath;
import org.hectoris919.CBCGoingBallistic.data.BallisticsParameterRegistry;

import rbasamoyai.createbigcannons.cannon_control.contraption.MountedAutocannonContraption;

/**
 * Holds the calls into Going Ballistic's classes; callers in {@link Ballistics} check {@link #PRESENT}
 * first so an install without it never class-loads the soft dependency.
 */
public final class GoingBallisticBridge {
    /** True when Going Ballistic is installed. */
    public static final boolean PRESENT = ModList.get() != null && ModList.get().isLoaded("cbc_going_ballistic");

    /**
     * Launch speed (blocks/tick) Going Ballistic gives this round: the round's shot data is attached to the dummy,
     * then Going Ballistic's helper computes the speed from CBC's speed and the contraption.
     * Returns CBC's speed unchanged when realistic ballistics are disabled.
     */
    public static double launchSpeed(Entity dummyRound, ItemStack round, float cbcSpeed,
                                     MountedAutocannonContraption mac, Level level) {
        if (org.hectoris919.CBCGoingBallistic.Config.disableRealisticBallistics()) {
            return cbcSpeed;
        }
        BallisticProjectileHelper.attachShotDataFromAutocannonAmmoStack(dummyRound, round, level.registryAccess());
        return BallisticProjectileHelper.calculateAutocannonLaunchVelocityBlocksPerTick(dummyRound, cbcSpeed, mac);
    }

    /** Earth gravity in blocks/tick², or NaN when disabled (CBC's own gravity holds). */
    public static double gravity() {
        if (org.hectoris919.CBCGoingBallistic.Config.disableRealisticBallistics()
                || org.hectoris919.CBCGoingBallistic.Config.disableRealisticProjectileGravity()) {
            return Double.NaN;
        }
        return ProjectilePhysicsMath.earthGravityBlocksPerTickSquared();
    }

    /**
     * Drag as blocks/tick² of deceleration at {@code speed} for the seeded dummy, from its mass and Going
     * Ballistic's drag coefficient and air density, capped at {@code speed}.
     * Returns NaN when Going Ballistic's drag is disabled so the caller falls back to CBC's rough law.
     */
    public static double drag(Entity dummyRound, double speed) {
        if (org.hectoris919.CBCGoingBallistic.Config.disableRealisticBallistics()
                || org.hectoris919.CBCGoingBallistic.Config.disableRealisticProjectileDrag()) {
            return Double.NaN;
        }
        double mass = BallisticProjectileHelper.getProjectileMassKg(dummyRound);
        double d = ProjectilePhysicsMath.dragAccelerationBlocksPerTickSquared(dummyRound, speed, mass,
                BallisticsParameterRegistry.projectileDragCoefficient(), BallisticsParameterRegistry.airDensity());
        // (block/tick²)
        return Math.min(d, speed);
    }
}
