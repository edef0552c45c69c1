package com.raltezo.cbccontroller;

import com.example.cbcscope.client.ScopeViewHandler;
import com.example.cbcscope.target.WorldGeometry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;
import rbasamoyai.createbigcannons.munitions.AbstractCannonProjectile;

/**
 * Watches a projectile fired from the scoped cannon and fits its actual flight
 * — launch speed, gravity and drag — per cannon.
 *
 * The ship's velocity at the muzzle is subtracted from the first step, so a
 * cannon aboard a moving ship yields its muzzle speed.
 *
 * Fails soft: too few samples, too slow a round, or uneven steps in flight
 * leave the cannon unlearned and the next shot tries again.
 */
public final class ShotLearner {
    // Position samples recorded per tracked shot.
    private static final int SAMPLES = 8;

    /**
     * Fitted flight model. {@code quadratic} says whether {@code dragK} multiplies
     * speed² (true, with GoingBallistic present) or speed (false). {@code round}
     * is the projectile's entity-type path.
     */
    public record Learned(double speed, double gravity, double dragK, boolean quadratic, String round) {}

    // Per cannon entity, so each cannon keeps its own fit.
    private static final Map<String, Learned> BY_CANNON = new HashMap<>();

    public static Learned get(Entity cannon) {
        return BY_CANNON.get(key(cannon));
    }

    // Dimension plus block position identifies the cannon.
    private static String key(Entity cannon) {
        return cannon.level().dimension().location() + "|" + cannon.blockPosition().asLong();
    }

    /** Discard everything learned. */
    public static void clear() {
        BY_CANNON.clear();
        tracked = null;
        pos.clear();
    }

    // --- capture (client) ---
    private static Entity tracked;
    private static String trackedCannon;
    private static Vec3 shipVel0 = Vec3.ZERO;
    private static final List<Vec3> pos = new ArrayList<>();

    static void register() {
        NeoForge.EVENT_BUS.addListener((EntityJoinLevelEvent e) -> {
            if (!e.getLevel().isClientSide() || tracked != null || !Config.learnFromShots()) return;
            Entity ent = e.getEntity();
            if (!(ent instanceof AbstractCannonProjectile)) return;
            try {
                ScopeViewHandler h = ScopeViewHandler.getInstance();
                PitchOrientedContraptionEntity cannon = h.isActive() ? h.assembledEntity() : null;
                if (cannon == null) return; // only learn the scoped cannon's shots
                // Only a projectile appearing near this cannon's muzzle counts as its shot.
                WorldGeometry g = h.worldGeometry(e.getLevel(), 1f).orElse(null);
                if (g == null || ent.position().distanceTo(g.muzzle()) > 6.0) return;
                tracked = ent;
                trackedCannon = key(cannon);
                pos.clear();
                shipVel0 = SableBridge.velocityAt(e.getLevel(), SableBridge.shipOf(cannon), g.muzzle());
            } catch (Throwable ignored) {}
        });
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post e) -> {
            if (tracked == null) return;
            if (tracked.isRemoved() || pos.size() >= SAMPLES) {
                finish();
            } else {
                pos.add(tracked.position());
            }
        });
    }

    private static void finish() {
        try {
            if (pos.size() < 4) return;
            // Displacement between each consecutive pair of samples.
            List<Vec3> d = new ArrayList<>();
            for (int i = 0; i + 1 < pos.size(); i++) d.add(pos.get(i + 1).subtract(pos.get(i)));

            double len = d.stream().mapToDouble(Vec3::length).average().orElse(0);
            if (len < 0.05) return; // too slow to fit — retry next shot
            for (Vec3 s : d) if (s.length() < len * 0.5 || s.length() > len * 1.5) return; // uneven steps

            double dragK = 0, gravity = 0; int n = 0;
            for (int i = 0; i + 1 < d.size(); i++) {
                Vec3 s0 = d.get(i), s1 = d.get(i + 1), dv = s1.subtract(s0), u = s0.normalize();
                double denom = u.x * u.x + u.z * u.z; // horizontal part of the direction
                if (denom < 1e-4) continue; // near-vertical step gives no horizontal drag signal
                double dH = -(dv.x * u.x + dv.z * u.z) / denom;
                dragK += dH;
                gravity += dv.y + dH * u.y; // vertical change with the drag share removed
                n++;
            }
            if (n == 0) return;
            dragK /= n;
            gravity /= n;

            // Clamp to sane ranges.
            dragK = Math.max(0, dragK);
            gravity = Math.max(-0.2, Math.min(0, gravity));
            // Express drag per speed² with GoingBallistic, per speed without it.
            boolean quadratic = GoingBallisticBridge.PRESENT;
            double k = quadratic ? dragK / (len * len) : dragK / len;

            // Launch speed relative to the ship: first step minus the ship's velocity, plus one tick of drag.
            double speed = d.get(0).subtract(shipVel0).length() + dragK;
            String round = BuiltInRegistries.ENTITY_TYPE.getKey(tracked.getType()).getPath();
            BY_CANNON.put(trackedCannon, new Learned(speed, gravity, k, quadratic, round));
        } catch (Throwable ignored) {}
        finally { tracked = null; pos.clear(); }
    }
}
