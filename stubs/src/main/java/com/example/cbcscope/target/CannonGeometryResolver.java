// Stand-in for CBC Scope.
package com.example.cbcscope.target;

import java.util.Optional;

import net.minecraft.core.BlockPos;

import rbasamoyai.createbigcannons.cannon_control.contraption.AbstractMountedCannonContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;

public final class CannonGeometryResolver {
    /** The barrel runs from the breech along the cannon's orientation for as long as there are blocks. */
    public static Optional<AssembledGeometry> resolveAssembledModel(PitchOrientedContraptionEntity cannon, BlockPos localPos) {
        if (!(cannon.getContraption() instanceof AbstractMountedCannonContraption c)) return Optional.empty();
        int n = 0;
        while (c.getBlocks().containsKey(c.getStartPos().relative(c.initialOrientation(), n + 1))) n++;
        return Optional.of(new AssembledGeometry(localPos, n + 1.0));
    }
}
