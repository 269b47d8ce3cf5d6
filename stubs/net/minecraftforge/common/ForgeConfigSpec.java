// Stand-in of Forge 47's ForgeConfigSpec for this project's build: typed settings with defaults, read from a TOML file's "key = value" lines.
package net.minecraftforge.common;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class ForgeConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) { this.values = values; }

    /** Reads a TOML file: [section] headers and key = value lines; unknown keys and bad values are skipped. */
    public void load(Path file) throws IOException {
        String section = "";
        for (String raw : Files.readAllLines(file)) {
            // A # inside a quoted value also starts a comment here, unlike TOML.
            String line = raw.replaceAll("#.*", "").trim();
            if (line.startsWith("[")) { section = line.substring(1, line.indexOf(']')).trim() + "."; continue; }
            int eq = line.indexOf('=');
            if (eq < 0) continue;
            ConfigValue<?> v = values.get(section + line.substring(0, eq).trim());
            if (v != null) v.parse(line.substring(eq + 1).trim().replace("\"", ""));
        }
    }

    public static class Builder {
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private final List<String> path = new ArrayList<>();

        /**
         * Comments are dropped here; Forge's builder attaches them to the next value and writes
         * them into the file.
         */
        public Builder comment(String... comment) { return this; }
        public Builder push(String name) { path.add(name); return this; }
        public Builder pop() { path.remove(path.size() - 1); return this; }

        private <V extends ConfigValue<?>> V add(String name, V v) {
            values.put(String.join(".", path) + (path.isEmpty() ? "" : ".") + name, v);
            return v;
        }

        public BooleanValue define(String name, boolean def) { return add(name, new BooleanValue(def)); }
        public IntValue defineInRange(String name, int def, int min, int max) { return add(name, new IntValue(def, min, max)); }
        public DoubleValue defineInRange(String name, double def, double min, double max) { return add(name, new DoubleValue(def, min, max)); }
        public ForgeConfigSpec build() { return new ForgeConfigSpec(values); }
    }

    public static class ConfigValue<T> {
        private T value;
        private final Function<String, T> parser;

        ConfigValue(T def, Function<String, T> parser) { this.value = def; this.parser = parser; }

        public T get() { return value; }
        public void set(T v) { value = v; }
        /**
         * A value that fails to parse or is out of range keeps the current value here, where Forge
         * corrects it to the default.
         */
        void parse(String s) { try { T v = parser.apply(s); if (v != null) value = v; } catch (RuntimeException ignored) {} }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean def) { super(def, s -> s.equals("true") ? Boolean.TRUE : s.equals("false") ? Boolean.FALSE : null); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int def, int min, int max) { super(def, s -> { int v = Integer.parseInt(s); return v < min || v > max ? null : v; }); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double def, double min, double max) { super(def, s -> { double v = Double.parseDouble(s); return v < min || v > max ? null : v; }); }
    }
}
