// Stand-in for Create Big Cannons.
package rbasamoyai.createbigcannons.cannon_control.contraption;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class MountedAutocannonContraption extends AbstractMountedCannonContraption {
    public MountedAutocannonContraption(Direction initialOrientation, BlockPos startPos) { super(initialOrientation, startPos); }
}
