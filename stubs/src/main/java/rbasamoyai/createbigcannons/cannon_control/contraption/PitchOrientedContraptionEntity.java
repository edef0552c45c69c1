// Stand-in for Create Big Cannons.
package rbasamoyai.createbigcannons.cannon_control.contraption;

import com.simibubi.create.content.contraptions.Contraption;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;

import rbasamoyai.createbigcannons.cannon_control.ControlPitchContraption;
import rbasamoyai.createbigcannons.cannons.InteractableCannonBlock;

/**
 * Extends Entity directly, unlike Create Big Cannons, where it extends Create's
 * OrientedContraptionEntity.
 */
public class PitchOrientedContraptionEntity extends Entity {
    public float yaw, pitch;
    private final Contraption contraption;
    private final ControlPitchContraption controller;

    public PitchOrientedContraptionEntity(Level level, Contraption contraption, ControlPitchContraption controller) {
        super(new EntityType<>(), level);
        this.contraption = contraption;
        this.controller = controller;
    }

    public Contraption getContraption() { return contraption; }

    public ControlPitchContraption getController() { return controller; }

    /** The gunner in the cannon's seat. */
    @Override
    public Entity getControllingPassenger() { return getFirstPassenger(); }

    public boolean handlePlayerInteraction(Player player, BlockPos localPos, Direction side, InteractionHand hand) {
        StructureBlockInfo info = contraption == null ? null : contraption.getBlocks().get(localPos);
        return info != null && info.state().getBlock() instanceof InteractableCannonBlock b
                && b.onInteractWhileAssembled(player, localPos, side, hand, contraption);
    }
}
