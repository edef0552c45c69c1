// Stand-in for Create Big Cannons.
package rbasamoyai.createbigcannons.munitions.autocannon;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import rbasamoyai.createbigcannons.munitions.AbstractCannonProjectile;

public interface AutocannonAmmoItem {
    EntityType<?> getEntityType(ItemStack stack);

    AbstractCannonProjectile getAutocannonProjectile(ItemStack stack, Level level);
}
