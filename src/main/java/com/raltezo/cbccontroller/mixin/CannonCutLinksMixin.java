/*
 * Cuts every scope link to an assembled cannon when a player sneak-clicks it with an empty main
 * hand, and otherwise leaves the click to CBC's own interaction handler. The hook runs before that
 * handler and returns early, letting it run, when link cutting is off in config, the hand is
 * wrong, the player is not sneaking or holds an item, or the clicked block is missing or handles
 * clicks itself. Whether a block class handles its own clicks is found once by reflection and
 * cached per class. On the server the cut is keyed by the entity's block position, and the player
 * gets a message and a chain-break sound.
 */
package com.raltezo.cbccontroller.mixin;

import com.raltezo.cbccontroller.Config;
import com.raltezo.cbccontroller.LinkSeals;
import com.simibubi.create.content.contraptions.Contraption;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;
import rbasamoyai.createbigcannons.cannons.InteractableCannonBlock;

/**
 * Sneak-clicking an assembled cannon with an empty main hand cuts every scope
 * link to that cannon. Clicks on blocks that handle their own interaction
 * while assembled are left to CBC.
 */
@Mixin(value = PitchOrientedContraptionEntity.class, remap = false)
public abstract class CannonCutLinksMixin {

    @Inject(method = "handlePlayerInteraction", at = @At("HEAD"), cancellable = true, remap = false)
    private void cbccontroller$cutLinks(Player player, BlockPos localPos, Direction side, InteractionHand hand,
                                        CallbackInfoReturnable<Boolean> cir) {
        if (!Config.linkCutting() || hand != InteractionHand.MAIN_HAND) return;
        if (!player.isShiftKeyDown() || !player.getMainHandItem().isEmpty()) return;

        // The double cast through Object is the usual mixin way to reach the target entity, since
        // this class is not its subtype at compile time.
        PitchOrientedContraptionEntity self = (PitchOrientedContraptionEntity) (Object) this;
        Contraption c = self.getContraption();
        StructureTemplate.StructureBlockInfo info =
                c == null ? null : c.getBlocks().get(localPos);
        // A missing contraption or no block at the clicked local position hands the click back to
        // CBC.
        if (info == null) return;
        // Blocks that handle their own clicks while assembled keep their
        // behaviour; only take over for clicks nothing else would use.
        if (cbccontroller$handlesOwnClicks(info.state().getBlock())) return;

        // Only the server cuts links, messages and plays sound, but the click is still consumed on
        // the client below, so both sides agree it was handled.
        if (self.level() instanceof ServerLevel sl) {
            LinkSeals.cut(sl, self.blockPosition());
            player.displayClientMessage(Component.literal(
                    "§eAll scope links to this cannon cut"), true);
            // A null player lets everyone nearby hear it, including the clicker.
            sl.playSound(null, self.blockPosition(),
                    SoundEvents.CHAIN_BREAK,
                    SoundSource.PLAYERS, 1.0f, 0.8f);
        }
        // Setting a return value cancels CBC's handler and reports the interaction as handled.
        cir.setReturnValue(true);
    }

    /**
     * Thread-safe cache of one reflective result per block class, so the method scan runs once per
     * class.
     */
    @Unique
    private static final Map<Class<?>, Boolean> cbccontroller$ownClicks =
            new ConcurrentHashMap<>();

    @Unique
    private static boolean cbccontroller$handlesOwnClicks(Block block) {
        // Blocks outside InteractableCannonBlock never count as handling their own clicks.
        if (!(block instanceof InteractableCannonBlock)) return false;
        return cbccontroller$ownClicks.computeIfAbsent(block.getClass(), cls -> {
            // getMethods lists public methods, including inherited ones and interface defaults,
            // which is why the declaring class is checked.
            for (Method m : cls.getMethods()) {
                // A real override is declared on a concrete class, not as an
                // interface default.
                if (m.getName().equals("onInteractWhileAssembled")
                        && !m.getDeclaringClass().isInterface()) return true;
            }
            return false;
        });
    }
}
