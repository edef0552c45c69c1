// Stand-in for CBC Going Ballistic.
package org.hectoris919.CBCGoingBallistic.data;

public final class BallisticsParameterRegistry {
    public static double projectileDragCoefficient() { return 0.3; }

    /** Sea-level air, kg/m³. */
    public static double airDensity() { return 1.225; }
}
