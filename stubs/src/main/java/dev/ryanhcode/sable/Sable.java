// Stand-in for Sable.
package dev.ryanhcode.sable;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class Sable {
    public static final Helper HELPER = new Helper();

    public static final class Helper {
        /** An entity on a ship keeps its position in plot space, so the ship is the one whose plot region holds it. */
        public SubLevel getContaining(Entity entity) { return getContaining(entity.level(), entity.position()); }

        public SubLevel getContaining(Level level, Vec3 point) {
            for (SubLevel s : SubLevelContainer.getContainer(level).getAllSubLevels()) {
                if (!s.isRemoved() && s.plot().contains(point)) return s;
            }
            return null;
        }

        /** Blocks/s; zero off ships. */
        public Vec3 getVelocity(Level level, Vec3 plotPoint) {
            SubLevel s = getContaining(level, plotPoint);
            return s == null ? Vec3.ZERO : s.velocity();
        }
    }
}
