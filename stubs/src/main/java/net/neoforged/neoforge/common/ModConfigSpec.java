// Stand-in for NeoForge.
package net.neoforged.neoforge.common;

import java.util.function.Function;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private UnmodifiableConfig config;

    @Override
    public void acceptConfig(UnmodifiableConfig config) { this.config = config; }

    public boolean isLoaded() { return config != null; }

    public static class Builder {
        private final ModConfigSpec spec = new ModConfigSpec();

        /**
         * Ignores its lines; NeoForge attaches them to the next value defined.
         */
        public Builder comment(String... lines) { return this; }

        /**
         * The value is not recorded in the spec, so loading checks nothing, unlike NeoForge.
         */
        public BooleanValue define(String path, boolean fallback) {
            return new BooleanValue(spec, path, fallback);
        }

        public IntValue defineInRange(String path, int fallback, int min, int max) {
            return new IntValue(spec, path, fallback, v -> v instanceof Integer i ? Math.max(min, Math.min(max, i)) : fallback);
        }

        public ModConfigSpec build() { return spec; }
    }

    /** A number out of range gives the nearest bound; a missing value, or one of the wrong type, the default. */
    public static class ConfigValue<T> {
        private final ModConfigSpec spec;
        private final String path;
        private final T fallback;
        private final Function<Object, T> correct;

        ConfigValue(ModConfigSpec spec, String path, T fallback, Function<Object, T> correct) {
            this.spec = spec;
            this.path = path;
            this.fallback = fallback;
            this.correct = correct;
        }

        public T get() {
            if (spec.config == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return correct.apply(spec.config.get(path));
        }

        public T getDefault() { return fallback; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(ModConfigSpec spec, String path, boolean fallback) { super(spec, path, fallback, v -> v instanceof Boolean b ? b : fallback); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(ModConfigSpec spec, String path, int fallback, Function<Object, Integer> correct) { super(spec, path, fallback, correct); }
    }
}
