// Stand-in for CBC Scope.
package com.example.cbcscope.target;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** @param entityId the assembled cannon, or null for a cannon that was not assembled when bound */
public record ScopeBinding(GlobalPos anchor, UUID entityId, BlockPos localPos) {
    private static final String KEY = "cbcscope_binding";

    public static Optional<ScopeBinding> from(ItemStack stack) {
        CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (!data.contains(KEY)) return Optional.empty();
        CompoundTag t = data.getCompound(KEY);
        GlobalPos anchor = GlobalPos.of(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(t.getString("Dimension"))), pos(t.getIntArray("Anchor")));
        return Optional.of(new ScopeBinding(anchor, t.getUUID("Entity"), pos(t.getIntArray("Local"))));
    }

    public static void bindAssembled(ItemStack stack, GlobalPos anchor, UUID entityId, BlockPos localPos) {
        CompoundTag t = new CompoundTag();
        t.putString("Dimension", anchor.dimension().location().toString());
        t.putIntArray("Anchor", new int[]{anchor.pos().getX(), anchor.pos().getY(), anchor.pos().getZ()});
        t.putUUID("Entity", entityId);
        t.putIntArray("Local", new int[]{localPos.getX(), localPos.getY(), localPos.getZ()});
        CustomData.update(DataComponents.CUSTOM_DATA, stack, d -> d.put(KEY, t));
    }

    public static void clear(ItemStack stack) { CustomData.update(DataComponents.CUSTOM_DATA, stack, d -> d.remove(KEY)); }

    private static BlockPos pos(int[] xyz) { return xyz.length == 3 ? new BlockPos(xyz[0], xyz[1], xyz[2]) : BlockPos.ZERO; }
}
