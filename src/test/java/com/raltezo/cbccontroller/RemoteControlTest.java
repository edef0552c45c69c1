/*
 * Tests remote cannon control through CRT stations. On the server, a player is authorized only
 * while within reach of a station linked to that cannon and while the cannon is within range. On
 * the client, the scope opens only by pressing a station; pressing it again, walking away or an
 * out-of-range cannon closes it. A seated gunner blocks remote aiming unless the setting allows
 * it, and near-identical aims do not resend. Aim payloads built in one tick share one geometry
 * object.
 */
package com.raltezo.cbccontroller;

import static com.raltezo.cbccontroller.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.raltezo.cbccontroller.crt.CrtStationBlockEntity;
import com.example.cbcscope.client.ScopeViewHandler;
import com.example.cbcscope.control.AimAngles;
import com.example.cbcscope.control.RemoteCannonController;
import com.example.cbcscope.network.AimPayload;
import com.example.cbcscope.network.RemoteControlAuthorization;
import com.example.cbcscope.target.ScopeBinding;
import com.example.cbcscope.target.WorldGeometry;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;

class RemoteControlTest {
    /**
     * A singleton shared across tests; Fixture.reset() closes it after each one.
     */
    private final ScopeViewHandler view = ScopeViewHandler.getInstance();

    @AfterEach
    void reset() { Fixture.reset(); }

    @Test
    void aStationAuthorizesThePlayerStandingAtIt() {
        ServerLevel level = server();
        // The other cannon is never linked to the station, so the player is never authorized for
        // it.
        PitchOrientedContraptionEntity cannon = cannon(level, 0.5, 64, 20.5), other = cannon(level, 5.5, 64, 0.5);
        station(level, BlockPos.ZERO, connector(cannon));
        ServerPlayer player = new ServerPlayer(level);

        // At 8 blocks from the station the player is within the default reach of 8.
        player.setPos(0, 0, 8);
        assertSame(cannon, RemoteControlAuthorization.resolve(player, cannon.getUUID()).orElseThrow());
        assertTrue(RemoteControlAuthorization.resolve(player, other.getUUID()).isEmpty());
        // A range of 10 is shorter than the distance from the station to the cannon.
        settings("maxCannonRange", 10);
        assertTrue(RemoteControlAuthorization.resolve(player, cannon.getUUID()).isEmpty());
        // With defaults restored, standing one block beyond the default reach is refused.
        reset();
        station(level, BlockPos.ZERO, connector(cannon));
        player.setPos(0, 0, 9);
        assertTrue(RemoteControlAuthorization.resolve(player, cannon.getUUID()).isEmpty());
    }

    @Test
    void theScopeOpensOnlyFromAStationAndStaysWhileThere() throws Exception {
        CrtStationBlockEntity station = client();
        Player p = Minecraft.getInstance().player;
        p.setItemInHand(InteractionHand.MAIN_HAND, station.connector().copy());
        // Calls the scope key handler through reflection with BARREL_TOP mode. Holding a copy of
        // the station's connector is not enough to open the view.
        Method key = Class.forName("com.example.cbcscope.client.ClientModEvents$GameBusEvents")
                .getDeclaredMethod("toggleScope", Minecraft.class, ScopeViewHandler.class, ScopeViewHandler.Mode.class);
        key.setAccessible(true);
        key.invoke(null, Minecraft.getInstance(), view, ScopeViewHandler.Mode.BARREL_TOP);
        assertFalse(view.isActive());

        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // A press with an empty hand opens the station's binding and marks the scope as
        // station-opened. The following tick keeps it open while the player stays there.
        press(station, p);
        assertEquals(ScopeBinding.from(station.connector()).orElseThrow(), view.activeBinding());
        assertTrue(StationScope.fromStation);
        Minecraft.getInstance().tick();
        assertTrue(view.isActive());

        CrtStationBlockEntity second = station(station.getLevel(), new BlockPos(2, 0, 0),
                connector(cannon(station.getLevel(), 0.5, 0, -20.5)));
        // Pressing a different station switches the binding to its cannon, and pressing the same
        // station again closes the view.
        press(second, p);
        assertEquals(ScopeBinding.from(second.connector()).orElseThrow(), view.activeBinding());
        press(second, p);
        assertFalse(view.isActive());

        press(station, p);
        // Walking 30 blocks away closes the scope on the next tick.
        p.setPos(0, 0, 30);
        Minecraft.getInstance().tick();
        assertFalse(view.isActive());

        // The cannon is 20 blocks away, beyond a range of 10, so the press fails with a message
        // instead of opening.
        settings("maxCannonRange", 10);
        press(station, p);
        assertFalse(view.isActive());
        assertEquals("§cCannon out of range", p.message.getString());
    }

    @Test
    void aSeatedGunnerMakesTheStationViewOnly() {
        ServerLevel level = server();
        PitchOrientedContraptionEntity cannon = cannon(level, 0.5, 64, 0.5);
        Mount mount = (Mount) cannon.getController();
        ServerPlayer remote = new ServerPlayer(level);
        remote.setItemInHand(InteractionHand.MAIN_HAND, connector(cannon));
        // A second player riding the cannon makes it seated, so status reports UNSUPPORTED and the
        // remote aim is ignored (yaw stays 0).
        new ServerPlayer(level).startRiding(cannon);

        assertEquals(RemoteCannonController.Result.UNSUPPORTED, RemoteCannonController.status(cannon));
        new AimPayload(cannon.getUUID(), new AimAngles(30, 5), null).handle(remote);
        assertEquals(0, cannon.yaw);

        settings("seatedGunnerHasControl", false);
        new AimPayload(cannon.getUUID(), new AimAngles(30, 5), null).handle(remote);
        // The two aims differ by 1e-5 degrees. Yaw ends at 30 and only one update is sent; a
        // 1-degree change sends a second.
        new AimPayload(cannon.getUUID(), new AimAngles(30.00001f, 5), null).handle(remote);
        assertEquals(30, cannon.yaw, 1e-3);
        assertEquals(1, mount.sent);
        new AimPayload(cannon.getUUID(), new AimAngles(31, 5), null).handle(remote);
        assertEquals(2, mount.sent);
    }

    @Test
    void aimPacketsOfOneTickShareOneGeometry() {
        CrtStationBlockEntity station = client();
        Player p = Minecraft.getInstance().player;
        press(station, p);
        PitchOrientedContraptionEntity cannon = view.assembledEntity();

        // Within one tick the same geometry object is returned even after the yaw changes.
        WorldGeometry first = view.nextAimPayload().orElseThrow().geometry();
        cannon.yaw = 90;
        assertSame(first, view.nextAimPayload().orElseThrow().geometry());
        // After a level tick a new geometry is built, and its forward reflects the 90-degree yaw.
        station.getLevel().tick();
        WorldGeometry next = view.nextAimPayload().orElseThrow().geometry();
        assertNotEquals(first.forward(), next.forward());
        // With no client level, the last geometry is reused.
        Minecraft.getInstance().level = null;
        assertSame(next, view.nextAimPayload().orElseThrow().geometry());
    }
}
