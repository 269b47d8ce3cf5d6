package com.example.returnbydeath.witch;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class WitchOfEnvyEntity extends Mob {
    public WitchOfEnvyEntity(EntityType<? extends WitchOfEnvyEntity> type, Level level) { super(type, level); }

    public static WitchOfEnvyEntity spawn(ServerPlayer player, Vec3 at, boolean event) { return null; }

    public void roots(ServerPlayer player, int radius) {}
}
