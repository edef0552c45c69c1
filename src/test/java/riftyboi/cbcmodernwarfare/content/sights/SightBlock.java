// Stand-in for CBC Modern Warfare's sight block.
package riftyboi.cbcmodernwarfare.content.sights;

import net.minecraft.world.level.block.Block;

public class SightBlock extends Block {
    /**
     * Default block properties, and nothing added to Block.
     */
    public SightBlock() { super(Properties.of()); }
}
