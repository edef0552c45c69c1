// Stand-in for FML.
package net.neoforged.fml;

import java.util.Set;

public class ModList {
    private static ModList instance;
    private final Set<String> ids;

    ModList(Set<String> ids) {
        this.ids = ids;
        instance = this;
    }

    public static ModList get() { return instance; }

    public boolean isLoaded(String modId) { return ids.contains(modId); }
}
