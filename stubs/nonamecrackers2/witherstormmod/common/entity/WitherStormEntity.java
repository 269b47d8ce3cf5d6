// Stand-in of Cracker's Wither Storm Mod's WitherStormEntity: the storm, with its phase.
package nonamecrackers2.witherstormmod.common.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class WitherStormEntity extends Entity {
    private int phase;

    public WitherStormEntity(EntityType<?> type, Level level) { super(type, level); }

    @Override protected void addAdditionalSaveData(CompoundTag tag) { tag.m_128405_("Phase", phase); }
    @Override protected void readAdditionalSaveData(CompoundTag tag) { phase = tag.m_128451_("Phase"); }

    public static String console(ServerPlayer p, String key, String phase) {
        List<Integer> phases = new ArrayList<>();
        for (Entity e : p.m_284548_().m_8583_())
            if (e instanceof WitherStormEntity s) {
                if (phase != null) s.phase = Integer.parseInt(phase);
                phases.add(s.phase);
            }
        return "phases=" + phases;
    }
}
