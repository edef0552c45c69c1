// Stand-in for CBC Going Ballistic.
package org.hectoris919.CBCGoingBallistic;

public final class Config {
    public static boolean disableRealisticBallistics, disableRealisticProjectileGravity, disableRealisticProjectileDrag;

    public static boolean disableRealisticBallistics() { return disableRealisticBallistics; }

    public static boolean disableRealisticProjectileGravity() { return disableRealisticProjectileGravity; }

    public static boolean disableRealisticProjectileDrag() { return disableRealisticProjectileDrag; }
}
