// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape(null);
    public static final VoxelShape BLOCK = new VoxelShape(new AABB(0, 0, 0, 1, 1, 1));
    private final AABB box;

    public VoxelShape(AABB box) { this.box = box; }

    public boolean isEmpty() { return box == null; }

    public AABB bounds() { return box; }

    /**
     * min and max throw on EMPTY; Minecraft returns infinities instead.
     */
    public double min(Direction.Axis axis) { return axis.choose(box.minX, box.minY, box.minZ); }

    public double max(Direction.Axis axis) { return axis.choose(box.maxX, box.maxY, box.maxZ); }
}
