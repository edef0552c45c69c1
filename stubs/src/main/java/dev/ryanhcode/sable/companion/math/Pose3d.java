// Stand-in for Sable.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;

/** Plot point {@code rotationPoint} sits at world {@code position}; the plot turns about it by {@code orientation}. */
public record Pose3d(Vec3 position, Quaterniondc orientation, Vec3 rotationPoint) {
    public Vec3 transformPosition(Vec3 plot) {
        Vector3d v = orientation.transform(new Vector3d(plot.x - rotationPoint.x, plot.y - rotationPoint.y, plot.z - rotationPoint.z));
        return position.add(v.x, v.y, v.z);
    }

    public Vec3 transformPositionInverse(Vec3 world) {
        Vector3d v = orientation.transformInverse(new Vector3d(world.x - position.x, world.y - position.y, world.z - position.z));
        return rotationPoint.add(v.x, v.y, v.z);
    }

    /** The pose {@code t} of the way to {@code to}: positions lerped, rotation slerped. */
    public Pose3d lerp(Pose3d to, double t) {
        return new Pose3d(lerp(position, to.position, t), orientation.slerp(to.orientation, t, new Quaterniond()),
                lerp(rotationPoint, to.rotationPoint, t));
    }

    private static Vec3 lerp(Vec3 a, Vec3 b, double t) { return a.add(b.subtract(a).scale(t)); }
}
