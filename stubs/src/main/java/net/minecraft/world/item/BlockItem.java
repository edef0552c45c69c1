// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() { return block; }

    public InteractionResult place(BlockPlaceContext context) {
        // No placement checks and no item used up, unlike Minecraft's place.
        context.getLevel().setBlock(context.getClickedPos(), block.getStateForPlacement(context), 11);
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide());
    }
}
