// Stand-in of Minecraft 1.20.1's GameRules for this project's build: named boolean and integer rules.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;

public class GameRules {
    private static final Map<String, Key<?>> KEYS = new LinkedHashMap<>();
    private final Map<Key<?>, Value<?>> values = new LinkedHashMap<>();

    public enum Category { PLAYER, MOBS, SPAWNING, DROPS, UPDATES, CHAT, MISC }

    public static <T extends Value<T>> Key<T> register(String name, Category category, Type<T> type) {
        Key<T> key = new Key<>(name, type);
        KEYS.put(name, key);
        return key;
    }

    /**
     * The only rule in this stub, unlike Minecraft, which registers many more, so set and load
     * skip any other rule name here.
     */
    public static final Key<BooleanValue> RULE_KEEPINVENTORY = register("keepInventory", Category.PLAYER, BooleanValue.create(false));

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T getRule(Key<T> key) { return (T) values.computeIfAbsent(key, k -> k.type.create()); }

    public boolean m_46207_(Key<BooleanValue> key) { return getRule(key).get(); }

    /** Sets a rule by name from its text value; false when there is no such rule. */
    public boolean set(String name, String value) {
        Key<?> k = KEYS.get(name);
        if (k == null) return false;
        getRule((Key) k).parse(value);
        return true;
    }

    /**
     * Writes only rules already read or set, unlike Minecraft, which writes every registered rule.
     */
    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        values.forEach((k, v) -> t.m_128359_(k.name, v.toString()));
        return t;
    }

    public void load(CompoundTag t) { for (String k : t.m_128431_()) set(k, t.m_128461_(k)); }

    public static final class Key<T extends Value<T>> {
        final String name;
        final Type<T> type;

        Key(String name, Type<T> type) { this.name = name; this.type = type; }

        public String getId() { return name; }
    }

    public interface Type<T> { T create(); }

    public abstract static class Value<T extends Value<T>> {
        protected abstract void parse(String s);
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        BooleanValue(boolean value) { this.value = value; }

        public static Type<BooleanValue> create(boolean def) { return () -> new BooleanValue(def); }
        public boolean get() { return value; }
        public void set(boolean v) { value = v; }
        @Override protected void parse(String s) { value = Boolean.parseBoolean(s); }
        @Override public String toString() { return Boolean.toString(value); }
    }
}
