/*
 * Client-side tests of the scope view. They cover the landing marker on the overlay (distance,
 * round name, hit colour and screen position), the fit of speed and gravity from watched shots and
 * its reset on level unload, and the netherite sight drawn on each linked cannon with its limits.
 * They also check that the scope swallows movement and click input until the use key closes it.
 */
package com.raltezo.cbccontroller;

import static com.raltezo.cbccontroller.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.raltezo.cbccontroller.crt.CrtStationBlockEntity;
import com.example.cbcscope.client.ScopeOverlay;
import com.example.cbcscope.client.ScopeViewHandler;
import com.example.cbcscope.control.AimAngles;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.Input;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import rbasamoyai.createbigcannons.cannon_control.contraption.MountedBigCannonContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;

import riftyboi.cbcmodernwarfare.content.sights.SightBlock;

class ScopeViewTest {
    private final Minecraft mc = Minecraft.getInstance();
    private final ScopeViewHandler view = ScopeViewHandler.getInstance();

    @AfterEach
    void reset() {
        // Posting the unload before reset() drops per-level state such as learned shots while
        // mc.level is still set.
        NeoForge.EVENT_BUS.post(new LevelEvent.Unload(mc.level));
        Fixture.reset();
    }

    /** The marker as "label x,y colour", or the upstream marker's colour; drawn on the next tick. */
    private String marker() {
        // Ticks first, since the marker is drawn from state updated on the tick, and clears text
        // left from earlier draws.
        mc.level.tick();
        mc.font.drawn.clear();
        GuiGraphics g = new GuiGraphics();
        ScopeOverlay.renderActualMuzzleMarker(g, b -> 0, mc, view, 0, 0, 200, 200, 200);
        // With no text drawn, the upstream marker is reported as the colour of its first fill
        // (index 4), or "" if nothing was filled.
        if (mc.font.drawn.isEmpty()) return g.fills.isEmpty() ? "" : Integer.toHexString(g.fills.get(0)[4]);
        Font.Drawn d = mc.font.drawn.get(0);
        // For example "10m ap 107,155 ff39ff7a": the label, the integer screen position and the
        // hex colour.
        return d.text() + " " + (int) d.x() + "," + (int) d.y() + " " + Integer.toHexString(d.color());
    }

    @Test
    void theMarkerShowsWhereTheLoadedRoundLands() {
        press(client(), mc.player);
        PitchOrientedContraptionEntity cannon = view.assembledEntity();
        mc.gameRenderer.getMainCamera().setPosition(new Vec3(0.5, 1, 20.5));
        view.setDesiredAim(new AimAngles(0, -20));
        // Aiming 20 degrees down with nothing in the way reaches 119 m without a hit, drawn in
        // red.
        assertEquals("119m ap (no hit) 107,73 ffff3b3b", marker());
        view.setDesiredAim(new AimAngles(0, 0));
        // The cannon spans z 20.5 to about 23, so this block is at its own muzzle and must not
        // count as a hit.
        mc.level.setBlock(new BlockPos(0, 0, 23), BARREL.defaultBlockState(), 3); // the cannon's own muzzle
        // The wall at z 33 is 10 blocks past the muzzle at z 23, so the marker reads 10 m in
        // green.
        for (int y = -3; y < 2; y++) mc.level.setBlock(new BlockPos(0, y, 33), BARREL.defaultBlockState(), 3);
        assertEquals("10m ap 107,155 ff39ff7a", marker());
        breech(cannon).getInputBuffer().add(new ItemStack(HV_ROUND));
        // The faster round drops less, so the marker sits higher, at 149 instead of 155.
        assertEquals("10m ap 107,149 ff39ff7a", marker()); // twice as fast
        // addFirst puts the APFSDS round ahead of the HV round, so its name is shown.
        breech(cannon).getInputBuffer().addFirst(new ItemStack(APFSDS_ROUND));
        assertEquals("10m apfsds 107,149 ff39ff7a", marker());
        settings("landingMarker", false);
        // With the marker off, only upstream's white marker remains.
        assertEquals("ffffffff", marker());
    }

    @Test
    void aShotFromTheScopedCannonIsLearned() {
        CrtStationBlockEntity station = client();
        // A big-cannon contraption at z -20.5 facing south, with its muzzle at z -19.5.
        PitchOrientedContraptionEntity cannon = cannon(mc.level, 0.5, 0, -20.5, new MountedBigCannonContraption(Direction.SOUTH, BlockPos.ZERO));
        station.swapConnector(connector(cannon));
        press(station, mc.player);
        Vec3 muzzle = new Vec3(0.5, 0, -19.5);
        // None of the three shots leaves a fit: a near-still shot, one starting 9.5 blocks from
        // the muzzle, and one fired with learning off.
        shot(muzzle, new Vec3(0, 0, 0.02));
        shot(new Vec3(0.5, 0, -10), new Vec3(0, 0, 4));
        settings("learnFromShots", false);
        shot(muzzle, new Vec3(0, 0, 4));
        assertNull(ShotLearner.get(cannon));
        assertEquals("ffffffff", marker()); // nothing to predict: upstream's marker

        // No pairs given, so every setting returns to its default, including learnFromShots.
        settings();
        shot(muzzle, new Vec3(0, 0, 4));
        ShotLearner.Learned fit = ShotLearner.get(cannon);
        // Matches shot()'s motion: 4 blocks on the first tick, and 0.05 taken from the vertical
        // speed on each tick.
        assertEquals(4, fit.speed(), 0.01);
        assertEquals(-0.05, fit.gravity(), 0.001);
        assertEquals("ap_autocannon", fit.round());
        view.setDesiredAim(new AimAngles(0, -25));
        // With the learned speed and a 25-degree downward aim, the predicted landing is 184 m with
        // no hit.
        assertEquals("184m ap (no hit) 107,113 ffff3b3b", marker());
        NeoForge.EVENT_BUS.post(new LevelEvent.Unload(mc.level));
        assertNull(ShotLearner.get(cannon));
    }

    /**
     * Carries the vertical direction property, so a mount can be set hanging downward.
     */
    static final Block MOUNT = new Block(Block.Properties.of()) {
        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(BlockStateProperties.VERTICAL_DIRECTION); }
    };

    /** The sight's metal vertices drawn this frame. */
    private List<Vec3> sight() {
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        // Clears earlier buffers so only this frame counts, then keeps vertices from
        // netherite-textured buffers.
        buffers.buffers.clear();
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, new PoseStack(), b -> 0, mc.gameRenderer.getMainCamera()));
        return buffers.buffers.entrySet().stream().filter(e -> e.getKey().texture().getPath().contains("netherite"))
                .flatMap(e -> e.getValue().positions.stream()).map(v -> new Vec3(v.x, v.y, v.z)).toList();
    }

    @Test
    void eachLinkedCannonCarriesOneSight() {
        CrtStationBlockEntity station = client();
        station(mc.level, new BlockPos(2, 0, 0), station.connector().copy());
        // Two stations share one cannon, so one sight is drawn: 72 vertices.
        assertEquals(3 * 24, sight().size()); // tube and two caps
        assertTrue(sight().stream().allMatch(v -> v.y > 0));

        PitchOrientedContraptionEntity cannon = (PitchOrientedContraptionEntity) mc.level.entitiesForRendering().iterator().next();
        // A second cannon shares the contraption with its mount turned DOWN; relinking the first
        // station to it gives two sights, 144 vertices, some below y 0.
        PitchOrientedContraptionEntity hanging = cannon(mc.level, 0.5, 0, 20.5, cannon.getContraption());
        ((Mount) hanging.getController()).setBlockState(MOUNT.defaultBlockState().setValue(BlockStateProperties.VERTICAL_DIRECTION, Direction.DOWN));
        station.swapConnector(connector(hanging));
        assertEquals(6 * 24, sight().size());
        assertTrue(sight().stream().anyMatch(v -> v.y < 0));

        // Both cannons are at z 20.5, so a render distance of 16 hides them.
        settings("sightRenderDistance", 16);
        assertTrue(sight().isEmpty());
        settings("cannonSight", false);
        assertTrue(sight().isEmpty());
        settings();
        // Adds a SightBlock to the shared contraption, then links every loaded station to a cannon
        // built from it; no netherite sight is drawn.
        cannon.getContraption().getBlocks().put(new BlockPos(0, 1, 0), new StructureBlockInfo(new BlockPos(0, 1, 0), new SightBlock().defaultBlockState(), null));
        PitchOrientedContraptionEntity armed = cannon(mc.level, 0.5, 0, 20.5, cannon.getContraption());
        CrtStationBlockEntity.LOADED.forEach(be -> be.swapConnector(connector(armed)));
        assertTrue(sight().isEmpty());
    }

    @Test
    void theScopeViewTakesTheInput() {
        Input input = new Input();
        input.forwardImpulse = 1;
        InputEvent.InteractionKeyMappingTriggered use = new InputEvent.InteractionKeyMappingTriggered(1);
        CrtStationBlockEntity station = client();
        // Before the scope opens, movement passes through and the use key is not cancelled.
        NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(mc.player, input));
        assertFalse(NeoForge.EVENT_BUS.post(use).isCanceled());
        assertEquals(1, input.forwardImpulse);

        press(station, mc.player);
        NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(mc.player, input));
        // While the scope is open, forward movement is zeroed.
        assertEquals(0, input.forwardImpulse);
        InputEvent.InteractionKeyMappingTriggered attack = NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(0));
        // The attack key is cancelled without a swing, and the view stays open.
        assertTrue(attack.isCanceled() && !attack.shouldSwingHand() && view.isActive());
        // The use key is cancelled too, and it closes the view and clears fromStation.
        assertTrue(NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(1)).isCanceled());
        assertFalse(view.isActive() || StationScope.fromStation);
    }
}
