// Stand-in for NeoForge.
package net.neoforged.neoforge.common;

import java.util.function.Predicate;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private UnmodifiableConfig config;

    @Override
    public void acceptConfig(UnmodifiableConfig config) { this.config = config; }

    public boolean isLoaded() { return config != null; }

    public static class Builder {
        private final ModConfigSpec spec = new ModConfigSpec();

        public Builder comment(String... lines) { return this; }

        public BooleanValue define(String path, boolean fallback) {
            return new BooleanValue(spec, path, fallback);
        }

        public IntValue defineInRange(String path, int fallback, int min, int max) {
            return new IntValue(spec, path, fallback, v -> v instanceof Integer i && i >= min && i <= max);
        }

        public ModConfigSpec build() { return spec; }
    }

    /** A missing value, or one of the wrong type or out of range, gives the default. */
    public static class ConfigValue<T> {
        private final ModConfigSpec spec;
        private final String path;
        private final T fallback;
        private final Predicate<Object> valid;

        ConfigValue(ModConfigSpec spec, String path, T fallback, Predicate<Object> valid) {
            this.spec = spec;
            this.path = path;
            this.fallback = fallback;
            this.valid = valid;
        }

        @SuppressWarnings("unchecked")
        public T get() {
            if (spec.config == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            Object v = spec.config.get(path);
            return valid.test(v) ? (T) v : fallback;
        }

        public T getDefault() { return fallback; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(ModConfigSpec spec, String path, boolean fallback) { super(spec, path, fallback, v -> v instanceof Boolean); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(ModConfigSpec spec, String path, int fallback, Predicate<Object> valid) { super(spec, path, fallback, valid); }
    }
}
