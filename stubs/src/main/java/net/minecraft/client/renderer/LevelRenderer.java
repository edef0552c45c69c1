// Stand-in for Minecraft 1.21.1; no light engine here, so all is lit fully.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;

public class LevelRenderer {
    public static int getLightColor(BlockGetter level, BlockPos pos) { return 0xF000F0; }
}
