// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private Path file;

    ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = Collections.unmodifiableList(new ArrayList<>(values));
    }

    /**
     * The file is read directly from a path, unlike Forge, where the mod loader opens the file and
     * hands the config to the spec.
     */
    public void load(Path file) {
        this.file = file;
        CommentedConfig config = null;
        boolean exists = Files.exists(file);
        if (exists) {
            try {
                config = new TomlParser().parse(Files.readString(file));
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read config " + file, e);
            } catch (ParsingException e) {
                config = null;
            }
        }
        for (ConfigValue<?> v : values) {
            Object raw = config == null ? null : config.get(v.path);
            if (raw != null && v.accepts(raw)) v.load(raw);
            else v.reset();
        }
        // Only a missing file is written; an invalid or out-of-range entry is reset in memory but
        // left in the file, unlike Forge, which corrects the file and saves it.
        if (!exists) save();
    }

    public void save() {
        if (file == null) return;
        CommentedConfig config = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> v : values) {
            if (v.value == null) continue;
            config.set(v.path, v.value);
            if (v.comment != null) config.setComment(v.path, " " + v.comment.replace("\n", "\n "));
        }
        try {
            Path parent = file.toAbsolutePath().getParent();
            if (parent != null) Files.createDirectories(parent);
            Files.writeString(file, new TomlWriter().writeToString(config));
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write config " + file, e);
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(path, defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path, defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> path,
                Supplier<List<? extends T>> defaultSupplier, Predicate<Object> elementValidator) {
            return add(new ListValue<T>(String.join(".", path), List.copyOf(defaultSupplier.get()), elementValidator));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }
    }

    public static class ConfigValue<T> {
        final String path;
        final T defaultValue;
        String comment;
        T value;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        /**
         * This returns the default before load, unlike Forge, which throws IllegalStateException
         * until the config is loaded.
         */
        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }

        public boolean accepts(Object raw) {
            return raw != null && (defaultValue == null || defaultValue.getClass().isInstance(raw));
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            if (defaultValue instanceof Integer) return (T) Integer.valueOf(((Number) raw).intValue());
            if (defaultValue instanceof Double) return (T) Double.valueOf(((Number) raw).doubleValue());
            return (T) raw;
        }

        void load(Object raw) {
            value = convert(raw);
        }

        void reset() {
            value = defaultValue;
        }

        static boolean integral(Object raw) {
            return raw instanceof Integer || raw instanceof Long || raw instanceof Short || raw instanceof Byte;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue);
        }

        @Override
        public boolean accepts(Object raw) {
            return raw instanceof Boolean;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        final int min, max;

        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        public boolean accepts(Object raw) {
            if (!integral(raw)) return false;
            long v = ((Number) raw).longValue();
            return v >= min && v <= max;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        final double min, max;

        DoubleValue(String path, double defaultValue, double min, double max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        public boolean accepts(Object raw) {
            if (!(raw instanceof Number n)) return false;
            double v = n.doubleValue();
            return v >= min && v <= max;
        }
    }

    static class ListValue<T> extends ConfigValue<List<? extends T>> {
        final Predicate<Object> validator;

        ListValue(String path, List<? extends T> defaultValue, Predicate<Object> validator) {
            super(path, defaultValue);
            this.validator = validator;
        }

        @Override
        public boolean accepts(Object raw) {
            return raw instanceof List<?> list && list.stream().allMatch(validator);
        }

        @SuppressWarnings("unchecked")
        @Override
        List<? extends T> convert(Object raw) {
            return Collections.unmodifiableList(new ArrayList<>((List<T>) raw));
        }
    }
}
