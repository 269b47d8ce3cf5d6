// Stand-in of Forge 47's DeferredRegister for this project's build: entries are created and registered when it is registered to the mod bus.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modId;
    private final Map<RegistryObject<? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(IForgeRegistry<T> registry, String modId) { this.registry = registry; this.modId = modId; }

    public static <T> DeferredRegister<T> create(IForgeRegistry<T> registry, String modId) { return new DeferredRegister<>(registry, modId); }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        RegistryObject<I> o = new RegistryObject<>(new ResourceLocation(modId, name));
        entries.put(o, sup);
        return o;
    }

    @SuppressWarnings("unchecked")
    public void register(IEventBus bus) {
        // Ignores the bus and calls each supplier at once; Forge instead adds a bus listener and
        // creates entries when RegisterEvent fires.
        entries.forEach((o, sup) -> {
            T v = sup.get();
            ((RegistryObject<T>) o).value = v;
            registry.register(o.getId(), v);
        });
    }
}
