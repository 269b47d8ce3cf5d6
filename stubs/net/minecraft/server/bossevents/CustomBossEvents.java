// Stand-in of Minecraft 1.20.1's CustomBossEvents for this project's build: the server's boss bars by id.
package net.minecraft.server.bossevents;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public class CustomBossEvents {
    private final Map<ResourceLocation, CustomBossEvent> events = new LinkedHashMap<>();

    public CustomBossEvent create(ResourceLocation id, String name) {
        CustomBossEvent e = new CustomBossEvent(id, name);
        events.put(id, e);
        return e;
    }

    public CustomBossEvent get(ResourceLocation id) { return events.get(id); }
    public Collection<CustomBossEvent> m_136304_() { return events.values(); }
    public void m_136302_(CustomBossEvent e) { events.remove(e.getTextId()); }

    public CompoundTag m_136307_() {
        CompoundTag t = new CompoundTag();
        events.forEach((id, e) -> t.m_128365_(id.toString(), e.save()));
        return t;
    }

    public void m_136295_(CompoundTag t) {
        for (String k : t.m_128431_()) {
            ResourceLocation id = new ResourceLocation(k);
            events.put(id, CustomBossEvent.load(t.m_128469_(k), id));
        }
    }
}
