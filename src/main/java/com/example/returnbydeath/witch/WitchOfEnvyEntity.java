package com.example.returnbydeath.witch;

import java.util.UUID;

import com.example.returnbydeath.ModEntities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The Witch of Envy. She roots a player: while she stands, that player cannot go farther from her
 * than the radius. Left out of rollback snapshots; /rbd witch clear sends her away.
 */
public class WitchOfEnvyEntity extends Mob {
    private UUID rooted;
    private int radius;
    /** She came for a player's event: she goes with it and is never saved. */
    private boolean forEvent;

    public WitchOfEnvyEntity(EntityType<? extends WitchOfEnvyEntity> type, Level level) { super(type, level); }

    public static WitchOfEnvyEntity spawn(ServerPlayer player, Vec3 at, boolean forEvent) {
        WitchOfEnvyEntity w = ModEntities.WITCH_OF_ENVY.get().m_20615_(player.serverLevel());
        w.setPos(at.x, at.y, at.z);
        w.forEvent = forEvent;
        player.serverLevel().m_7967_(w);
        return w;
    }

    public void roots(ServerPlayer player, int radius) {
        rooted = player.getUUID();
        this.radius = radius;
    }

    /** Puts the rooted player back on the edge of the radius when they go past it. */
    @Override
    public void aiStep() {
        super.aiStep();
        if (rooted == null || !(level() instanceof ServerLevel l) || !(l.m_8791_(rooted) instanceof ServerPlayer p)) return;
        double dx = p.m_20185_() - m_20185_(), dy = p.m_20186_() - m_20186_(), dz = p.m_20189_() - m_20189_();
        double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (d <= radius) return;
        double k = radius / d;
        p.teleportTo(l, m_20185_() + dx * k, m_20186_() + dy * k, m_20189_() + dz * k, p.getYRot(), p.m_146909_());
    }

    @Override
    public boolean m_20223_(CompoundTag tag) { return !forEvent && super.m_20223_(tag); }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (rooted == null) return;
        tag.putUUID("Rooted", rooted);
        tag.m_128405_("RootRadius", radius);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (!tag.m_128403_("Rooted")) return;
        rooted = tag.m_128342_("Rooted");
        radius = tag.m_128451_("RootRadius");
    }
}
