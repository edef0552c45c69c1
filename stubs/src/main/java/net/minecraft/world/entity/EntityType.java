// Stand-in for Minecraft 1.21.1: an entity kind, named by its registry id.
package net.minecraft.world.entity;

public class EntityType<T extends Entity> {
}
