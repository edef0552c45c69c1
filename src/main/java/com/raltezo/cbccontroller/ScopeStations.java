package com.raltezo.cbccontroller;

import com.raltezo.cbccontroller.crt.CrtStationBlockEntity;
import com.example.cbcscope.target.ScopeBinding;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * One lookup path for every station feature: find a nearby CRT station whose
 * connector satisfies the caller's gate.
 */
public final class ScopeStations {
    /**
     * First station near `player` whose binding matches `match`. Checks around
     * the player's own position first, then the same point transformed into
     * each nearby ship's plot space. Skipped outright when no station is loaded.
     */
    public static Optional<ScopeBinding> nearbyStation(Player player, Predicate<ScopeBinding> match,
                                                       Entity cannon) {
        if (CrtStationBlockEntity.LOADED.isEmpty()) return Optional.empty();
        Level level = player.level();
        double reach = Config.stationReach();
        Vec3 p = player.position();
        Optional<ScopeBinding> found = near(level, p, reach, match, cannon);
        if (found.isPresent()) return found;
        for (Vec3 q : SableBridge.inNearbyShips(level, p, reach)) {
            found = near(level, q, reach, match, cannon);
            if (found.isPresent()) return found;
        }
        return found;
    }

    /**
     * Whether the cannon is within maxCannonRange blocks of the station.
     * A limit of 0 or less, or no cannon, always passes.
     */
    public static boolean inCannonRange(CrtStationBlockEntity crt, Entity cannon) {
        int max = Config.maxCannonRange();
        if (max <= 0 || cannon == null) return true;
        Level level = crt.getLevel();
        // Both points to world space: plot coordinates are only comparable per-ship.
        return SableBridge.toWorld(level, crt.getBlockPos().getCenter())
                .distanceToSqr(SableBridge.toWorld(level, cannon.position())) <= (double) max * max;
    }

    /**
     * @param q point to search around, in the same space as the stations' block positions.
     */
    private static Optional<ScopeBinding> near(Level level, Vec3 q, double reach,
                                               Predicate<ScopeBinding> match,
                                               Entity cannon) {
        for (CrtStationBlockEntity crt : CrtStationBlockEntity.LOADED) {
            if (crt.getLevel() != level || crt.isRemoved()) continue;
            if (crt.getBlockPos().getCenter().distanceToSqr(q) > reach * reach) continue;
            Optional<ScopeBinding> b = ScopeBinding.from(crt.connector()).filter(match);
            if (b.isPresent() && inCannonRange(crt, cannon)) return b;
        }
        return Optional.empty();
    }
}
