// Stand-in for Create Big Cannons.
package rbasamoyai.createbigcannons.cannon_control.contraption;

import com.simibubi.create.content.contraptions.Contraption;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public abstract class AbstractMountedCannonContraption extends Contraption {
    protected final Direction initialOrientation;
    protected final BlockPos startPos;

    protected AbstractMountedCannonContraption(Direction initialOrientation, BlockPos startPos) {
        this.initialOrientation = initialOrientation;
        this.startPos = startPos;
    }

    public Direction initialOrientation() { return initialOrientation; }

    public BlockPos getStartPos() { return startPos; }
}
