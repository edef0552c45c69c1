// Stand-in for Sable.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.companion.math.Pose3d;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniondc;

public class SubLevel {
    private final AABB plot;
    private Pose3d pose;
    private Vec3 velocity = Vec3.ZERO;
    private boolean removed;

    /** The plot region's center sits at world {@code position}, turned by {@code orientation} about that center. */
    public SubLevel(AABB plot, Vec3 position, Quaterniondc orientation) {
        this.plot = plot;
        this.pose = new Pose3d(position, orientation, center(plot));
    }

    public AABB plot() { return plot; }

    public Pose3d logicalPose() { return pose; }

    public void setPose(Vec3 position, Quaterniondc orientation) { pose = new Pose3d(position, orientation, center(plot)); }

    /** World-space velocity, blocks/s. */
    public Vec3 velocity() { return velocity; }

    public void setVelocity(Vec3 velocity) { this.velocity = velocity; }

    /** The world box around the plot region's eight corners mapped through the pose. */
    public BoundingBox3dc boundingBox() {
        double[] min = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE};
        double[] max = {-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        for (int i = 0; i < 8; i++) {
            Vec3 w = pose.transformPosition(new Vec3((i & 1) == 0 ? plot.minX : plot.maxX,
                    (i & 2) == 0 ? plot.minY : plot.maxY, (i & 4) == 0 ? plot.minZ : plot.maxZ));
            double[] c = {w.x, w.y, w.z};
            for (int a = 0; a < 3; a++) {
                min[a] = Math.min(min[a], c[a]);
                max[a] = Math.max(max[a], c[a]);
            }
        }
        return new BoundingBox3dc(min[0], min[1], min[2], max[0], max[1], max[2]);
    }

    public boolean isRemoved() { return removed; }

    public void remove() { removed = true; }

    private static Vec3 center(AABB box) {
        return new Vec3((box.minX + box.maxX) / 2, (box.minY + box.maxY) / 2, (box.minZ + box.maxZ) / 2);
    }
}
