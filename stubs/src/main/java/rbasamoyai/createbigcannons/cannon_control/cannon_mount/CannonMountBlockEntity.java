// Stand-in for Create Big Cannons.
package rbasamoyai.createbigcannons.cannon_control.cannon_mount;

import com.simibubi.create.foundation.blockEntity.SyncedBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import rbasamoyai.createbigcannons.cannon_control.ControlPitchContraption;

public class CannonMountBlockEntity extends SyncedBlockEntity implements ControlPitchContraption {
    private float cannonYaw, cannonPitch;

    public CannonMountBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    public void setYaw(float yaw) { cannonYaw = yaw; }

    public void setPitch(float pitch) { cannonPitch = pitch; }

    public float getDisplayPitch() { return cannonPitch; }
}
