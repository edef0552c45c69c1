// Stand-in for CBC Going Ballistic's BallisticsParameterRegistry: the drag coefficient and air density it flies by.
package org.hectoris919.CBCGoingBallistic.data;

public final class BallisticsParameterRegistry {
    private BallisticsParameterRegistry() {
    }

    public static double projectileDragCoefficient() { return 0.3; }

    /** Sea-level air, kg/m³. */
    public static double airDensity() { return 1.225; }
}
