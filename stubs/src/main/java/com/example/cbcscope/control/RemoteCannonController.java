// Stand-in for CBC Scope.
package com.example.cbcscope.control;

import rbasamoyai.createbigcannons.cannon_control.ControlPitchContraption;
import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlockEntity;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;

public final class RemoteCannonController {
    public enum Result { OK, NO_CANNON, UNSUPPORTED }

    public static Result status(PitchOrientedContraptionEntity entity) {
        if (entity == null || !entity.isAlive()) return Result.NO_CANNON;
        return entity.getController() instanceof CannonMountBlockEntity ? Result.OK : Result.UNSUPPORTED;
    }

    public static AimAngles applyLocalAngles(PitchOrientedContraptionEntity entity, ControlPitchContraption controller, AimAngles angles) {
        if (controller instanceof CannonMountBlockEntity mount) {
            mount.setYaw(angles.yaw());
            mount.setPitch(angles.elevation());
        }
        entity.yaw = angles.yaw();
        entity.pitch = -angles.elevation();
        return angles;
    }
}
