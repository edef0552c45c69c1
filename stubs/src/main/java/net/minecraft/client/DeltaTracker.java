// Stand-in for Minecraft 1.21.1.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    /**
     * Minecraft's interface declares more methods than this one.
     */
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
