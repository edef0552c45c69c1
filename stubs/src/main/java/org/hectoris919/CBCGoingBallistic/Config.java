// Stand-in for CBC Going Ballistic's Config: switches that turn its realistic ballistics, gravity or drag off.
package org.hectoris919.CBCGoingBallistic;

public final class Config {
    public static boolean disableRealisticBallistics, disableRealisticProjectileGravity, disableRealisticProjectileDrag;

    private Config() {
    }

    public static boolean disableRealisticBallistics() { return disableRealisticBallistics; }

    public static boolean disableRealisticProjectileGravity() { return disableRealisticProjectileGravity; }

    public static boolean disableRealisticProjectileDrag() { return disableRealisticProjectileDrag; }
}
