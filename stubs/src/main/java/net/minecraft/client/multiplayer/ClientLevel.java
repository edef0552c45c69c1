// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    /**
     * Minecraft's constructor takes many more arguments.
     */
    public ClientLevel(ResourceKey<Level> dimension) { super(dimension, true); }

    public Iterable<Entity> entitiesForRendering() { return entities; }
}
