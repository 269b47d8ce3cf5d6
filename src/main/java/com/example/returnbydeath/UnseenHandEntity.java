package com.example.returnbydeath;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class UnseenHandEntity extends Mob {
    public UnseenHandEntity(EntityType<? extends UnseenHandEntity> type, Level level) { super(type, level); }
}
