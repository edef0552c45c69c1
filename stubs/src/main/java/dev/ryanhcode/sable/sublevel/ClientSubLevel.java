// Stand-in for Sable.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3d;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniondc;

public class ClientSubLevel extends SubLevel {
    private Pose3d lastPose;

    public ClientSubLevel(AABB plot, Vec3 position, Quaterniondc orientation) {
        super(plot, position, orientation);
        lastPose = logicalPose();
    }

    @Override
    public void setPose(Vec3 position, Quaterniondc orientation) {
        lastPose = logicalPose();
        super.setPose(position, orientation);
    }

    public Pose3d renderPose(float partialTick) { return lastPose.lerp(logicalPose(), partialTick); }
}
