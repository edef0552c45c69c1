// Stand-in for Minecraft 1.21.1.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    public final Map<ResourceKey<Level>, ServerLevel> levels = new HashMap<>();
    private final Thread thread = Thread.currentThread();

    public MinecraftServer() { ServerLifecycleHooks.handleServerAboutToStart(this); }

    public boolean isSameThread() { return Thread.currentThread() == thread; }

    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }
}
