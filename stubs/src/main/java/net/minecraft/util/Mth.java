// Stand-in for Minecraft 1.21.1.
package net.minecraft.util;

public final class Mth {
    /**
     * Exact here; Minecraft uses a table.
     */
    public static float sin(float a) { return (float) Math.sin(a); }

    public static int floor(double v) { return (int) Math.floor(v); }

    public static float wrapDegrees(float deg) {
        float d = deg % 360f;
        if (d >= 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }
}
