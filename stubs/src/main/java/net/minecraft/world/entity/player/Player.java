// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    public final List<ItemStack> inventory = new ArrayList<>();
    /** The last message shown above the hotbar or in chat. */
    public Component message;
    private ItemStack mainHand = ItemStack.EMPTY, offHand = ItemStack.EMPTY;
    private boolean shiftKeyDown;

    public Player(Level level) { super(new EntityType<>(), level); }

    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? mainHand : offHand; }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
        else offHand = stack;
    }

    public ItemStack getMainHandItem() { return mainHand; }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }

    /**
     * A plain list capped at 36 entries, so like stacks never merge; Minecraft's inventory merges
     * them.
     */
    public boolean addItem(ItemStack stack) { return inventory.size() < 36 && inventory.add(stack); }

    /**
     * Drops at the feet; Minecraft throws from eye height.
     */
    public void drop(ItemStack stack, boolean trace) { level().addFreshEntity(new ItemEntity(level(), position().x, position().y, position().z, stack)); }

    public void displayClientMessage(Component text, boolean overlay) { message = text; }
}
