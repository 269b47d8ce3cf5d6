// Stand-in of Forge 47's LazyOptional: a capability value that may be absent.
package net.minecraftforge.common.util;

import java.util.function.Supplier;

public class LazyOptional<T> {
    private final T value;

    private LazyOptional(T value) { this.value = value; }

    public static <T> LazyOptional<T> of(Supplier<T> s) { return new LazyOptional<>(s.get()); }

    public T orElse(T other) { return value != null ? value : other; }
}
