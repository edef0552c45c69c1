// Stand-in for Create Big Cannons.
package rbasamoyai.createbigcannons.cannon_control.contraption;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class MountedBigCannonContraption extends AbstractMountedCannonContraption {
    public MountedBigCannonContraption(Direction initialOrientation, BlockPos startPos) { super(initialOrientation, startPos); }
}
