// Stand-in for Create Big Cannons.
package rbasamoyai.createbigcannons.cannons.autocannon.breech;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import rbasamoyai.createbigcannons.cannons.autocannon.IAutocannonBlockEntity;

public abstract class AbstractAutocannonBreechBlockEntity extends BlockEntity implements IAutocannonBlockEntity {
    protected final Deque<ItemStack> inputBuffer = new ArrayDeque<>();
    private ItemStack magazine = ItemStack.EMPTY;

    protected AbstractAutocannonBreechBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    public Deque<ItemStack> getInputBuffer() { return inputBuffer; }

    public ItemStack getMagazine() { return magazine; }
}
