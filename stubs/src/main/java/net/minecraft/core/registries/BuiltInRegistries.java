// Stand-in for Minecraft 1.21.1.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE);

    public static Registry<?> get(ResourceKey<?> key) {
        // Only four registries are searched, so any other key gives null; Minecraft's
        // BuiltInRegistries holds many more.
        for (Registry<?> r : List.of(BLOCK, ITEM, BLOCK_ENTITY_TYPE, ENTITY_TYPE)) {
            if (r.key().equals(key)) return r;
        }
        return null;
    }
}
