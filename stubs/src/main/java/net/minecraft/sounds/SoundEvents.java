// Stand-in for Minecraft 1.21.1.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent CHAIN_BREAK = new SoundEvent(ResourceLocation.withDefaultNamespace("block.chain.break"));
}
