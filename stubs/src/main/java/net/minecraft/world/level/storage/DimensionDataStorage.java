// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> folder;

    public DimensionDataStorage(Map<String, CompoundTag> folder) { this.folder = folder; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        // Passes RegistryAccess.EMPTY, unlike Minecraft, which passes the level's registry access
        // to the deserializer and to save.
        return (T) cache.computeIfAbsent(name, n -> folder.containsKey(n)
                ? factory.deserializer().apply(folder.get(n).copy(), RegistryAccess.EMPTY)
                : factory.constructor().get());
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            folder.put(name, data.save(new CompoundTag(), RegistryAccess.EMPTY));
            data.setDirty(false);
        });
    }
}
