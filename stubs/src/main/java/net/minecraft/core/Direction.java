// Stand-in for Minecraft 1.21.1.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int x, y, z;

    Direction(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getStepX() { return x; }

    public int getStepY() { return y; }

    public int getStepZ() { return z; }

    public Axis getAxis() { return x != 0 ? Axis.X : y != 0 ? Axis.Y : Axis.Z; }

    public Direction getOpposite() { return values()[ordinal() ^ 1]; }

    /** The face whose normal is closest to the vector. */
    public static Direction getNearest(Vec3 v) {
        Direction best = NORTH;
        // A zero vector yields DOWN here, since a dot of 0 beats this start; Minecraft starts
        // above zero and keeps NORTH.
        double most = -Double.MAX_VALUE;
        for (Direction d : values()) {
            double dot = v.x * d.x + v.y * d.y + v.z * d.z;
            if (dot > most) {
                most = dot;
                best = d;
            }
        }
        return best;
    }

    public enum Axis {
        X, Y, Z;

        public boolean isVertical() { return this == Y; }

        public double choose(double x, double y, double z) { return this == X ? x : this == Y ? y : z; }
    }
}
