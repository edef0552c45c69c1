/*
 * Checks the sneak-use on an assembled cannon that cuts its scope links. A cut stops every
 * connector bound before it from authorizing, while a connector made afterwards works. The seals
 * are written to the level's data storage and read back by a new server built from the same
 * folder. Standing up, using the off hand, holding an item, turning allowLinkCutting off, or
 * clicking a cannon block that has its own interaction each leave the link valid.
 */
package com.raltezo.cbccontroller;

import static com.raltezo.cbccontroller.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.cbcscope.network.RemoteControlAuthorization;
import com.simibubi.create.content.contraptions.Contraption;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;
import rbasamoyai.createbigcannons.cannons.InteractableCannonBlock;

class LinkSealsTest {
    /** A cannon block with a click of its own while assembled. */
    static final class Breech extends Block implements InteractableCannonBlock {
        Breech() { super(Properties.of()); }

        @Override
        public boolean onInteractWhileAssembled(Player p, BlockPos at, Direction side, InteractionHand hand, Contraption c) { return true; }
    }

    @AfterEach
    void reset() { Fixture.reset(); }

    private static boolean cut(PitchOrientedContraptionEntity cannon, Player player, InteractionHand hand) {
        // Clicks the contraption's origin block on its top face and returns whether the cannon
        // handled the click.
        return cannon.handlePlayerInteraction(player, BlockPos.ZERO, Direction.UP, hand);
    }

    @Test
    void sneakUseCutsEveryLinkAndTheSealsAreSaved() {
        Map<String, CompoundTag> folder = new HashMap<>();
        ServerLevel level = server(folder);
        PitchOrientedContraptionEntity cannon = cannon(level, 0.5, 64, 0.5);
        ItemStack old = connector(cannon);
        ServerPlayer player = new ServerPlayer(level);
        player.setShiftKeyDown(true);

        assertTrue(cut(cannon, player, InteractionHand.MAIN_HAND));

        // The test player and level record the last message and the sounds played, which these
        // asserts read.
        assertEquals("§eAll scope links to this cannon cut", player.message.getString());
        assertEquals(SoundEvents.CHAIN_BREAK, level.sounds.get(0));
        // The connector bound before the cut no longer authorizes; one bound after it does.
        assertFalse(RemoteControlAuthorization.authorizes(old, cannon.getUUID(), level.dimension()));
        ItemStack fresh = connector(cannon);
        assertTrue(RemoteControlAuthorization.authorizes(fresh, cannon.getUUID(), level.dimension()));

        // Saves the seals, then builds a new server from the same folder so they are read back.
        // The result is discarded because LinkSeals.valid is checked statically.
        level.getDataStorage().save();
        server(folder);
        assertFalse(LinkSeals.valid(old));
        assertTrue(LinkSeals.valid(fresh));
    }

    @Test
    void onlyAnEmptyMainHandSneakingOnAPlainBlockCuts() {
        ServerLevel level = server();
        PitchOrientedContraptionEntity cannon = cannon(level, 0.5, 64, 0.5);
        ItemStack link = connector(cannon);
        ServerPlayer player = new ServerPlayer(level);

        // Each attempt below changes one condition from the successful case and must return false.
        assertFalse(cut(cannon, player, InteractionHand.MAIN_HAND)); // not sneaking
        player.setShiftKeyDown(true);
        assertFalse(cut(cannon, player, InteractionHand.OFF_HAND));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(CONNECTOR));
        assertFalse(cut(cannon, player, InteractionHand.MAIN_HAND));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        settings("allowLinkCutting", false);
        assertFalse(cut(cannon, player, InteractionHand.MAIN_HAND));
        assertTrue(LinkSeals.valid(link));

        // reset() turns allowLinkCutting back on. The origin block is then replaced by a Breech,
        // which has its own interaction.
        reset();
        cannon.getContraption().getBlocks().put(BlockPos.ZERO, new StructureBlockInfo(BlockPos.ZERO, new Breech().defaultBlockState(), null));
        // The return value is left unchecked; only the link's survival is asserted.
        cut(cannon, player, InteractionHand.MAIN_HAND);
        assertTrue(LinkSeals.valid(link));
    }
}
