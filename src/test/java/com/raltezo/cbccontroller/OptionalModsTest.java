/*
 * Runs with the Sable and CBC Going Ballistic mods present. A station placed inside a ship's plot
 * serves a player near the ship's world position, and cannon range is measured from that position.
 * Landing prediction ignores walls on the cannon's own ship and moves with the ship's velocity. A
 * shot fired while the ship moves is still learned, and a ship's render pose moves projected
 * points. Going Ballistic's gravity setting changes the predicted landing.
 */
package com.raltezo.cbccontroller;

import static com.raltezo.cbccontroller.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.cbcscope.client.ScopeViewHandler;
import com.example.cbcscope.compat.SableCompat;
import com.example.cbcscope.network.RemoteControlAuthorization;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;

/** Run with Sable and CBC Going Ballistic installed. */
class OptionalModsTest {
    private final Minecraft mc = Minecraft.getInstance();

    @AfterEach
    void reset() { Fixture.reset(); }

    /**
     * Client levels get a ClientSubLevel and server levels a plain SubLevel, each with no
     * rotation, added to the level's sub-level container.
     */
    private static SubLevel ship(Level level, AABB plot, Vec3 at) {
        SubLevel ship = level.isClientSide() ? new ClientSubLevel(plot, at, new Quaterniond()) : new SubLevel(plot, at, new Quaterniond());
        SubLevelContainer.getContainer(level).add(ship);
        return ship;
    }

    @Test
    void aStationOnAShipServesThePlayerStandingOnIt() {
        ServerLevel level = server();
        // The plot's centre (1008, 8, 1008) sits at (0.5, 10, 0.5). The station's centre (1002.5,
        // 1.5, 1002.5) is offset by (-5.5, -6.5, -5.5), which puts it at (-5, 3.5, -5) in the
        // world.
        ship(level, new AABB(1000, 0, 1000, 1016, 16, 1016), new Vec3(0.5, 10, 0.5)); // the station at -5, 3.5, -5
        PitchOrientedContraptionEntity cannon = cannon(level, 0.5, 0, 12.5);
        station(level, new BlockPos(1002, 1, 1002), connector(cannon));
        ServerPlayer player = new ServerPlayer(level);
        // Three blocks from the station's world point along z.
        player.setPos(-5, 3, -2);
        settings("maxCannonRange", 20);

        // Passing a predicate that accepts every block and a null argument, a station must be
        // found near the player.
        assertTrue(ScopeStations.nearbyStation(player, b -> true, null).isPresent());
        // From (-5, 3.5, -5) to the cannon at (0.5, 0, 12.5) is about 18.7 blocks, so a range of
        // 20 allows it and 18 refuses it. Measured from the plot coordinates, the distance would
        // be over a thousand.
        assertSame(cannon, RemoteControlAuthorization.resolve(player, cannon.getUUID()).orElseThrow());
        settings("maxCannonRange", 18);
        assertTrue(RemoteControlAuthorization.resolve(player, cannon.getUUID()).isEmpty());
    }

    @Test
    void aShipCarriesTheCannonsShotsAndItsRenderPoseMovesTheScope() {
        press(client(), mc.player);
        // The plot's centre (0, 0, 24) is placed at (0, 0, 24), so plot and world coordinates
        // coincide.
        SubLevel ship = ship(mc.level, new AABB(-16, -16, 0, 16, 16, 48), new Vec3(0, 0, 24)); // plot = world
        // A wall five blocks high at z 33 inside the ship's plot.
        for (int y = -3; y < 2; y++) mc.level.setBlock(new BlockPos(0, y, 33), BARREL.defaultBlockState(), 3);
        Ballistics.Landing still = Ballistics.predict(mc, ScopeViewHandler.getInstance(), 0);
        assertFalse(still.hit()); // the wall is on the cannon's own ship
        // Moving the ship at 20 along z must push the predicted landing more than 10 blocks
        // further along z.
        ship.setVelocity(new Vec3(0, 0, 20));
        assertTrue(Ballistics.predict(mc, ScopeViewHandler.getInstance(), 0).point().z > still.point().z + 10);
        shot(new Vec3(0.5, 0, 23.5), new Vec3(0, 0, 5));
        // The shot leaves at 5 along z, and the learned speed is about 4.
        assertEquals(4, ShotLearner.get(ScopeViewHandler.getInstance().assembledEntity()).speed(), 0.1);

        // This ship's plot centre (105, 5, 105) starts at the origin and is posed at (10, 0, 0).
        // Halfway through the frame it projects to (5, 0, 0), midway between the two positions.
        ClientSubLevel moved = (ClientSubLevel) ship(mc.level, new AABB(100, 0, 100, 110, 10, 110), Vec3.ZERO);
        moved.setPose(new Vec3(10, 0, 0), new Quaterniond());
        assertEquals(new Vec3(5, 0, 0), SableCompat.projectInterpolated(moved, new Vec3(105, 5, 105), 0.5f));
    }

    @Test
    void goingBallisticGivesTheMarkersPhysics() {
        press(client(), mc.player);
        // Loads a high-velocity round, so the prediction uses that round's projectile type.
        breech(ScopeViewHandler.getInstance().assembledEntity()).getInputBuffer().add(new ItemStack(HV_ROUND));
        Ballistics.Landing real = Ballistics.predict(mc, ScopeViewHandler.getInstance(), 0);
        shot(new Vec3(0.5, 0, 23.5), new Vec3(0, 0, 4));
        assertTrue(ShotLearner.get(ScopeViewHandler.getInstance().assembledEntity()).quadratic());
        // After learning from the shot, the prediction is unchanged, so the fitted curve agrees
        // with the real one.
        assertEquals(real.point(), Ballistics.predict(mc, ScopeViewHandler.getInstance(), 0).point()); // an exact prior
        // This is a static flag shared across tests, so it is set back to false at the end.
        org.hectoris919.CBCGoingBallistic.Config.disableRealisticProjectileGravity = true;
        assertTrue(Ballistics.predict(mc, ScopeViewHandler.getInstance(), 0).point().y < real.point().y);
        org.hectoris919.CBCGoingBallistic.Config.disableRealisticProjectileGravity = false;
    }
}
