// Stand-in of Minecraft 1.20.1's CustomBossEvent for this project's build: a boss bar with its viewers.
package net.minecraft.server.bossevents;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;

public class CustomBossEvent {
    private final ResourceLocation id;
    private String name;
    private int value, max = 100;
    private final Set<UUID> players = new LinkedHashSet<>();

    public CustomBossEvent(ResourceLocation id, String name) { this.id = id; this.name = name; }

    public ResourceLocation getTextId() { return id; }
    public String getName() { return name; }
    public int getValue() { return value; }
    public void setValue(int v) { value = v; }
    public int getMax() { return max; }
    public Set<UUID> getPlayers() { return players; }
    public void addPlayer(UUID id) { players.add(id); }
    public void m_7706_() { players.clear(); }

    /**
     * Only name, value, max and viewers are stored, with the name as plain text; the game also
     * saves color, overlay, visibility and flags, and writes the name as JSON text.
     */
    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128359_("Name", name);
        t.m_128405_("Value", value);
        t.m_128405_("Max", max);
        ListTag ps = new ListTag();
        for (UUID u : players) { CompoundTag p = new CompoundTag(); p.putUUID("id", u); ps.add(p); }
        t.m_128365_("Players", ps);
        return t;
    }

    public static CustomBossEvent load(CompoundTag t, ResourceLocation id) {
        CustomBossEvent e = new CustomBossEvent(id, t.m_128461_("Name"));
        e.value = t.m_128451_("Value");
        e.max = t.m_128451_("Max");
        ListTag ps = t.m_128437_("Players", 10);
        for (int i = 0; i < ps.size(); i++) e.players.add(ps.m_128728_(i).m_128342_("id"));
        return e;
    }
}
