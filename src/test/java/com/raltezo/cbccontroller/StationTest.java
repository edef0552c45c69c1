/*
 * Exercises the CRT station from three sides: its block and block entity taking, swapping, saving,
 * syncing and dropping a scope connector; its tick relinking or revoking the connector's binding
 * as the cannon goes and comes back; and its renderer's text and backdrop for each state. Items,
 * cannons, stations and settings come from Fixture, whose state is reset after every test. The
 * station's static LOADED set, the renderer's caches, the recording FONT and the main camera's
 * position are shared too. So render clears the caches and the recorded text before each draw, and
 * the screen test puts the camera back at the origin when it ends.
 */
package com.raltezo.cbccontroller;

import static com.raltezo.cbccontroller.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.raltezo.cbccontroller.crt.CrtStationBlockEntity;
import com.raltezo.cbccontroller.crt.CrtStationRenderer;
import com.example.cbcscope.target.ScopeBinding;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import rbasamoyai.createbigcannons.cannon_control.contraption.MountedBigCannonContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;

class StationTest {
    /**
     * One hit result, on the station's position at the origin, is reused for every use call in
     * these tests.
     */
    private static final BlockHitResult HIT = new BlockHitResult(Vec3.ZERO, Direction.NORTH, BlockPos.ZERO, false);

    /**
     * Fixture's state is reset after each test, so settings and worlds from one test do not reach
     * the next.
     */
    @AfterEach
    void reset() { Fixture.reset(); }

    /**
     * The display name as plain text, which the assertions compare with the custom names "A" and
     * "B".
     */
    private static String name(ItemStack s) { return s.getHoverName().getString(); }

    /**
     * Follows one station through a whole life: placement, inserting, swapping, popping out, save
     * and sync round trips, then removal by breaking and by chunk unload.
     */
    @Test
    void theStationTakesSavesSyncsAndDropsItsConnector() {
        ServerLevel level = server();
        PitchOrientedContraptionEntity cannon = cannon(level, 0.5, 64, 10.5);
        ServerPlayer player = new ServerPlayer(level);
        ((BlockItem) CbcController.CRT_ITEM.get()).place(new BlockPlaceContext(player, BlockPos.ZERO)); // looking south
        BlockState state = level.getBlockState(BlockPos.ZERO);
        // Placing while looking south gives a station that faces north, back toward the player.
        assertEquals(Direction.NORTH, state.getValue(DirectionalBlock.FACING));
        CrtStationBlockEntity be = (CrtStationBlockEntity) level.getBlockEntity(BlockPos.ZERO);
        // A placed station registers itself in the static LOADED set; the end of the test checks
        // that breaking and chunk unload both take it out again.
        assertTrue(CrtStationBlockEntity.LOADED.contains(be));

        ItemStack a = connector(cannon), b = connector(cannon);
        a.set(DataComponents.CUSTOM_NAME, Component.literal("A"));
        b.set(DataComponents.CUSTOM_NAME, Component.literal("B"));
        // A goes into the empty station and is used up from the hand.
        state.useItemOn(a, level, player, InteractionHand.MAIN_HAND, HIT);
        player.setItemInHand(InteractionHand.MAIN_HAND, b);
        // Using B on a full station swaps them: B goes in and the A that was inside comes back
        // into the main hand, as the next assertion checks.
        state.useItemOn(b, level, player, InteractionHand.MAIN_HAND, HIT);
        assertEquals("A", name(player.getMainHandItem()));
        ItemStack pair = new ItemStack(CONNECTOR, 2); // the one out drops at a player with a full inventory
        // The pair carries B's binding data and name, so it is two copies of B in one stack.
        pair.set(DataComponents.CUSTOM_DATA, b.get(DataComponents.CUSTOM_DATA));
        pair.set(DataComponents.CUSTOM_NAME, Component.literal("B"));
        // The player stands five blocks from the station, and the loop stuffs connectors in until
        // addItem fails, leaving no free slot.
        player.setPos(0, 0, 5);
        while (player.addItem(new ItemStack(CONNECTOR)));
        // One B from the pair goes in and the B that was inside comes out; the hand still holds
        // the rest of the pair and the inventory is full, so the returned one has to drop at the
        // player's block.
        state.useItemOn(pair, level, player, InteractionHand.MAIN_HAND, HIT);
        assertEquals("B", name(level.getEntitiesOfClass(ItemEntity.class, new AABB(player.blockPosition())).get(0).getItem()));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.setShiftKeyDown(true);
        // Sneaking with an empty hand takes the connector out without putting one back, which
        // leaves the station empty.
        state.useWithoutItem(level, player, HIT);
        assertEquals("B", name(player.getMainHandItem()));
        assertTrue(be.connector().isEmpty());

        // B is put back in so the save and sync round trips below have something to carry.
        be.swapConnector(b = player.getMainHandItem());
        CrtStationBlockEntity loaded = new CrtStationBlockEntity(BlockPos.ZERO, state), client = new CrtStationBlockEntity(BlockPos.ZERO, state);
        // The full save keeps the binding: loading it into a fresh entity yields the same
        // ScopeBinding as B.
        loaded.loadWithComponents(be.saveWithoutMetadata(level.registryAccess()), level.registryAccess());
        // The update packet's tag is what a client would load; it must carry at least the
        // connector's name.
        client.loadWithComponents(((ClientboundBlockEntityDataPacket) be.getUpdatePacket()).getTag(), level.registryAccess());
        assertEquals(ScopeBinding.from(b), ScopeBinding.from(loaded.connector()));
        assertEquals("B", name(client.connector()));

        // Breaking with drops drops the held connector at the station's own position and takes the
        // entity out of LOADED.
        level.destroyBlock(BlockPos.ZERO, true);
        assertEquals("B", name(level.getEntitiesOfClass(ItemEntity.class, new AABB(BlockPos.ZERO)).get(0).getItem()));
        assertFalse(CrtStationBlockEntity.LOADED.contains(be));
        // A second station at the same spot shows that chunk unload alone also deregisters it.
        CrtStationBlockEntity other = station(level, BlockPos.ZERO, ItemStack.EMPTY);
        other.onChunkUnloaded();
        assertFalse(CrtStationBlockEntity.LOADED.contains(other));
    }

    private static void ticks(Level level, int n) { for (int i = 0; i < n; i++) level.tick(); }

    /**
     * A cannon that vanished leaves the binding alone; a cannon assembled again at the same place
     * is relinked only when autoRelink is on; cutting its link marks the held connector cut.
     */
    @Test
    void theTickRevokesACutLinkAndRelinksAReassembledCannon() {
        ServerLevel level = server();
        PitchOrientedContraptionEntity cannon = cannon(level, 0.5, 64, 10.5);
        CrtStationBlockEntity be = station(level, BlockPos.ZERO, connector(cannon));
        ScopeBinding old = ScopeBinding.from(be.connector()).orElseThrow();
        cannon.discard();
        // settings() with no pairs leaves autoRelink on, as the relink after the later settings()
        // call shows; here there is still no cannon to relink to.
        settings();
        ticks(level, 20);
        assertEquals(old, ScopeBinding.from(be.connector()).orElseThrow()); // nothing there
        PitchOrientedContraptionEntity again = cannon(level, 0.5, 64, 10.5);
        // A new cannon sits where the old one was, but with autoRelink off the binding must stay
        // on the old entity.
        settings("autoRelink", false);
        ticks(level, 20);
        assertEquals(old, ScopeBinding.from(be.connector()).orElseThrow());

        settings();
        ticks(level, 20);
        ScopeBinding now = ScopeBinding.from(be.connector()).orElseThrow();
        // Relinking swaps in the new entity's UUID but keeps the scope's local position within the
        // cannon, and leaves a valid seal.
        assertEquals(again.getUUID(), now.entityId());
        assertEquals(old.localPos(), now.localPos());
        assertTrue(LinkSeals.valid(be.connector()));

        // The cut is made at the relinked cannon's block position; after the ticks, the connector
        // inside the station carries the cut mark.
        LinkSeals.cut(level, again.blockPosition());
        ticks(level, 20);
        assertTrue(LinkSeals.isCut(be.connector()));
    }

    /**
     * Records every string drawn, with its color, in draw order; render clears the record first,
     * so it holds one frame.
     */
    private static final Font FONT = new Font();

    /** What the station's screen shows, a line each. */
    private static String screen(CrtStationBlockEntity be) {
        return render(be, new MultiBufferSource.BufferSource());
    }

    private static String render(CrtStationBlockEntity be, MultiBufferSource.BufferSource buffers) {
        // Renderer caches are cleared so each call draws from the entity's state now, not from
        // anything an earlier call kept.
        CrtStationRenderer.clearCaches();
        FONT.drawn.clear();
        // Partial tick, light and overlay are all zero; only the text recorded by FONT and the
        // vertices sent to buffers are checked.
        new CrtStationRenderer(new BlockEntityRendererProvider.Context(FONT)).render(be, 0, new PoseStack(), buffers, 0, 0);
        return String.join("\n", FONT.drawn.stream().map(Font.Drawn::text).toList());
    }

    /** Vertices of the screen's backdrop, seen from z blocks off. */
    private static int backdrop(CrtStationBlockEntity be, double z) {
        // The camera sits level with the middle of the station's block and z blocks along the z
        // axis, so z is the viewing distance.
        Minecraft.getInstance().gameRenderer.getMainCamera().setPosition(new Vec3(0.5, 0.5, z));
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        render(be, buffers);
        // Only the text background buffer is counted; it holds the backdrop's vertices.
        return buffers.getBuffer(RenderType.textBackground()).positions.size();
    }

    /**
     * Walks the screen through each state: no connector, cut link, a binding to a non-cannon, a
     * ready cannon, loaded, named, manned, out of range, a big cannon, then distance culling.
     */
    @Test
    void theScreenShowsItsCannonsState() {
        ClientLevel level = new ClientLevel(Level.OVERWORLD);
        // The cannon stands 20 blocks south of the station at the origin, which is the DIST 20m
        // line below.
        PitchOrientedContraptionEntity cannon = cannon(level, 0.5, 0, 20.5);
        CrtStationBlockEntity be = station(level, BlockPos.ZERO, ItemStack.EMPTY);
        // The empty prompt blinks: shown at first, blank ten ticks later.
        assertEquals("INSERT SCOPE", screen(be));
        ticks(level, 10);
        assertEquals("", screen(be)); // blinking
        ticks(level, 10);
        // A connector whose seal was revoked shows only the cut notice.
        be.swapConnector(LinkSeals.revoked(connector(cannon)));
        assertEquals("LINK CUT", screen(be));
        // A connector bound to a player rather than a cannon finds no cannon, so the screen ends
        // on NO SIGNAL.
        be.swapConnector(connector(new Player(level)));
        assertTrue(screen(be).endsWith("NO SIGNAL"));

        be.swapConnector(connector(cannon));
        // With no custom name the header shows GUN and the first four characters of the cannon's
        // UUID, upper case.
        String id = cannon.getUUID().toString().substring(0, 4).toUpperCase();
        assertEquals("[ GUN " + id + " ]\nAZ     0.0°\nEL     0.0°\nRND AP\nAMMO 0\nDIST 20m\n> READY_", screen(be));
        // Entry 4 is the AMMO line; OR-ing in 0xFF000000 sets the alpha so only its RGB is
        // compared.
        assertEquals(0xFFFFB020, FONT.drawn.get(4).color() | 0xFF000000);
        // Five HV rounds in the breech's input buffer add HV to the round list and make the count
        // 5; the connector's custom name replaces GUN and the id in the header.
        breech(cannon).getInputBuffer().add(new ItemStack(HV_ROUND, 5));
        be.connector().set(DataComponents.CUSTOM_NAME, Component.literal("Bertha"));
        assertTrue(screen(be).matches("(?s)\\[ Bertha ].*RND AP HV\nAMMO 5.*"), screen(be));
        new Player(level).startRiding(cannon);
        assertTrue(screen(be).endsWith("> MANNED_"));
        // With a maximum range of 10 the cannon, 20 blocks off, is out of range.
        settings("maxCannonRange", 10);
        assertTrue(screen(be).endsWith("> OUT OF RANGE_"));

        // A mounted big cannon contraption gives a different screen, with a ranging line asking
        // for one shot.
        be.swapConnector(connector(cannon(level, 0.5, 0, 20.5, new MountedBigCannonContraption(Direction.SOUTH, BlockPos.ZERO))));
        assertTrue(screen(be).contains("BIG CANNON\nRANGING: FIRE 1"));

        // From 0 blocks off the backdrop has 480 more vertices than from 20, which is what the
        // scanlines add.
        assertEquals(60 * 8, backdrop(be, 0) - backdrop(be, 20)); // the scanlines
        assertEquals(8, backdrop(be, 40)); // the glass alone
        // At 40 blocks no text is drawn at all.
        assertTrue(FONT.drawn.isEmpty());
        // The camera belongs to the shared Minecraft instance, so it is put back for later tests.
        Minecraft.getInstance().gameRenderer.getMainCamera().setPosition(Vec3.ZERO);
    }
}
