package com.raltezo.cbccontroller;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

/** Soft Sable seam: every call short-circuits when the mod is absent. */
public final class SableBridge {
    public static final boolean PRESENT = ModList.get() != null && ModList.get().isLoaded("sable");

    /** The ship carrying an entity, or null when not on one (also null without Sable). */
    public static Object shipOf(Entity e) {
        if (!PRESENT) return null;
        try {
            return Sable.HELPER.getContaining(e);
        } catch (Throwable t) {
            return null;
        }
    }

    /** The ship a point sits on, or null. Typed Object so callers never reference Sable directly. */
    public static Object shipAt(Level level, Vec3 pos) {
        if (!PRESENT) return null;
        try {
            return Sable.HELPER.getContaining(level, pos);
        } catch (Throwable t) {
            return null;
        }
    }

    /** Plot→world for an arbitrary point. No ship = passthrough. */
    public static Vec3 toWorld(Level level, Vec3 shipPos) {
        if (!PRESENT) return shipPos;
        Object s = shipAt(level, shipPos);
        return s instanceof SubLevel ship
                ? ship.logicalPose().transformPosition(shipPos) : shipPos;
    }

    /**
     * Every Sable sub-level whose bounding box comes within {@code margin} of
     * the point, with the point transformed into that ship's plot space. Any
     * Sable failure ends the search with what was collected so far.
     */
    public static List<Vec3> inNearbyShips(Level level, Vec3 worldPoint, double margin) {
        if (!PRESENT) return List.of();
        ArrayList<Vec3> out = new ArrayList<>();
        try {
            SubLevelContainer ships = SubLevelContainer.getContainer(level);
            if (ships == null) return out;
            for (SubLevel ship : ships.getAllSubLevels()) {
                if (ship.isRemoved()) continue;
                BoundingBox3dc box = ship.boundingBox();
                if (worldPoint.x < box.minX() - margin || worldPoint.x > box.maxX() + margin
                        || worldPoint.y < box.minY() - margin || worldPoint.y > box.maxY() + margin
                        || worldPoint.z < box.minZ() - margin || worldPoint.z > box.maxZ() + margin) {
                    continue;
                }
                out.add(ship.logicalPose().transformPositionInverse(worldPoint));
            }
        } catch (Throwable ignored) {}
        return out;
    }

    /**
     * Per-tick velocity a ship gives a world point resting on it.
     * No ship = zero, so plain physics is untouched.
     */
    public static Vec3 velocityAt(Level level, Object shipO, Vec3 worldPoint) {
        if (!PRESENT || !(shipO instanceof SubLevel ship)) return Vec3.ZERO;
        try {
            Vec3 plot = ship.logicalPose().transformPositionInverse(worldPoint);
            return Sable.HELPER.getVelocity(level, plot).scale(0.05);
        } catch (Throwable t) {
            return Vec3.ZERO;
        }
    }
}
