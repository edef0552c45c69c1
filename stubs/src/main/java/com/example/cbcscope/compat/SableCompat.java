// Stand-in for CBC Scope.
package com.example.cbcscope.compat;

import com.example.cbcscope.target.WorldGeometry;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

public final class SableCompat {
    public static WorldGeometry toWorld(Level level, WorldGeometry g, float partial) {
        if (ModList.get() == null || !ModList.get().isLoaded("sable")) return g;
        Object ship = Sable.HELPER.getContaining(level, g.anchor());
        if (ship == null) return g;
        Vec3 anchor = projectInterpolated(ship, g.anchor(), partial);
        return new WorldGeometry(anchor, projectInterpolated(ship, g.muzzle(), partial),
                projectInterpolated(ship, g.anchor().add(g.forward()), partial).subtract(anchor),
                projectInterpolated(ship, g.anchor().add(g.up()), partial).subtract(anchor));
    }

    public static Vec3 projectInterpolated(Object subLevel, Vec3 point, float partialTick) {
        return ((SubLevel) subLevel).logicalPose().transformPosition(point);
    }
}
