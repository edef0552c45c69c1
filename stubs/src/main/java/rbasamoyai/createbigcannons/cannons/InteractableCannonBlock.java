// Stand-in for Create Big Cannons.
package rbasamoyai.createbigcannons.cannons;

import com.simibubi.create.content.contraptions.Contraption;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

public interface InteractableCannonBlock {
    default boolean onInteractWhileAssembled(Player player, BlockPos localPos, Direction side, InteractionHand hand,
                                             Contraption contraption) {
        return false;
    }
}
