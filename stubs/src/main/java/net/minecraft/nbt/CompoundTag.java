// Stand-in for Minecraft 1.21.1.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, CompoundTag tag) { values.put(key, tag); }

    public void putInt(String key, int v) { values.put(key, v); }

    public void putBoolean(String key, boolean v) { values.put(key, v); }

    public void putString(String key, String v) { values.put(key, v); }

    public void putIntArray(String key, int[] v) { values.put(key, v.clone()); }

    public void putLongArray(String key, long[] v) { values.put(key, v.clone()); }

    /**
     * Stored as a UUID object; Minecraft writes a four-int array under the key.
     */
    public void putUUID(String key, UUID v) { values.put(key, v); }

    private <T> T get(String key, Class<T> type, T fallback) {
        Object v = values.get(key);
        return type.isInstance(v) ? type.cast(v) : fallback;
    }

    public int getInt(String key) { return get(key, Integer.class, 0); }

    public boolean getBoolean(String key) { return get(key, Boolean.class, false); }

    public String getString(String key) { return get(key, String.class, ""); }

    public int[] getIntArray(String key) { return get(key, int[].class, new int[0]).clone(); }

    public long[] getLongArray(String key) { return get(key, long[].class, new long[0]).clone(); }

    public UUID getUUID(String key) { return get(key, UUID.class, null); }

    public CompoundTag getCompound(String key) { return get(key, CompoundTag.class, new CompoundTag()); }

    public boolean contains(String key) { return values.containsKey(key); }

    public void remove(String key) { values.remove(key); }

    public boolean isEmpty() { return values.isEmpty(); }

    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        // Only nested compounds are copied deeply; Minecraft copies every tag.
        values.forEach((k, v) -> c.values.put(k, v instanceof CompoundTag t ? t.copy() : v));
        return c;
    }

    @Override
    public String toString() { return values.toString(); }
}
