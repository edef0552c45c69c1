// Stand-in for Create Big Cannons.
package rbasamoyai.createbigcannons.munitions.autocannon.ammo_container;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class AutocannonAmmoContainerItem extends Item {
    public AutocannonAmmoContainerItem(Properties properties) { super(properties); }

    public static ItemStack getMainAmmoStack(ItemStack container) {
        CompoundTag tag = container.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return tag.contains("Ammo") ? ItemStack.parseOptional(RegistryAccess.EMPTY, tag.getCompound("Ammo")) : ItemStack.EMPTY;
    }

    public static int getTotalAmmoCount(ItemStack container) { return getMainAmmoStack(container).getCount(); }
}
