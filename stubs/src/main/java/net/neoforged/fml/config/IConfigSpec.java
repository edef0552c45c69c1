// Stand-in for FML.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

public interface IConfigSpec {
    /** The loaded file's values, or null when unloaded. */
    void acceptConfig(UnmodifiableConfig config);
}
