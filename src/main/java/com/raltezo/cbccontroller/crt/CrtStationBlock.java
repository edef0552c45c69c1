/*
 * Keeps one connector item in the block entity of a directional block and opens a scope view when
 * the block is pressed. useItemOn takes one item from a stack that ScopeBinding.from reports as
 * non-empty and swaps it into the block entity through swapConnector; on the server, the
 * previously stored item goes back to the player. Sneak-use without an item moves the stored
 * connector into the main hand. A plain press hands the block entity to CLIENT_TOGGLE on the
 * client. onRemove drops the connector when a different block replaces the station, and only the
 * server ticks the block entity, through CrtStationBlockEntity.serverTick.
 */
package com.raltezo.cbccontroller.crt;

import com.raltezo.cbccontroller.CbcController;
import com.example.cbcscope.target.ScopeBinding;
import com.mojang.serialization.MapCodec;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The CRT Gunnery Station: takes a linked scope connector; pressed, it opens its cannon's scope view.
 * Sneak-use with an empty hand takes the connector back out.
 */
public class CrtStationBlock extends DirectionalBlock implements EntityBlock {
    /** Opens or closes the scope for a station; set by the client wiring. */
    public static Consumer<CrtStationBlockEntity> CLIENT_TOGGLE;

    public CrtStationBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<CrtStationBlock> codec() { return simpleCodec(CrtStationBlock::new); }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING); }

    // Screen toward the player.
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // A player looking mostly north, for example, places it with FACING set to SOUTH.
        return defaultBlockState().setValue(FACING, ctx.getNearestLookingDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new CrtStationBlockEntity(pos, state); }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker. The type check also guarantees the cast below, since only CRT_BE
        // instances reach the lambda.
        if (level.isClientSide() || type != CbcController.CRT_BE.get()) return null;
        return (l, p, s, be) -> CrtStationBlockEntity.serverTick(l, p, s, (CrtStationBlockEntity) be);
    }

    // A linked connector goes in; the one held comes back.
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hit) {
        // If ScopeBinding.from finds nothing on the stack, or there is no station block entity,
        // the click falls through to the default block interaction, where useWithoutItem can
        // handle it.
        if (ScopeBinding.from(stack).isEmpty() || !(level.getBlockEntity(pos) instanceof CrtStationBlockEntity be)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (!level.isClientSide()) {
            // split(1) takes exactly one item off the held stack, and swapConnector returns
            // whatever was stored before, possibly empty. Holding 3 leaves 2 in hand, and the old
            // item goes to the inventory or is dropped if addItem fails. Holding 1 empties the
            // hand, so the old item goes straight into it.
            ItemStack old = be.swapConnector(stack.split(1));
            if (stack.isEmpty()) player.setItemInHand(hand, old);
            else if (!old.isEmpty() && !player.addItem(old)) player.drop(old, false);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof CrtStationBlockEntity be)) return InteractionResult.PASS;
        if (player.isShiftKeyDown()) {
            if (be.connector().isEmpty()) return InteractionResult.PASS;
            // Only the server moves the item. swapConnector with EMPTY clears the station, and its
            // old stack goes into the main hand.
            if (!level.isClientSide()) player.setItemInHand(InteractionHand.MAIN_HAND, be.swapConnector(ItemStack.EMPTY));
        } else if (level.isClientSide() && CLIENT_TOGGLE != null) {
            CLIENT_TOGGLE.accept(be);
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // The check compares blocks, not states, so the connector stays when only FACING changes
        // and drops only when the station becomes another block.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof CrtStationBlockEntity be) {
            Block.popResource(level, pos, be.connector());
        }
        super.onRemove(state, level, pos, newState, moved);
    }
}
