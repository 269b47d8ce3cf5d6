package com.example.returnbydeath;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * The taboo's hand, which nobody sees. Stage 1: it takes hold of the player, who cannot move while
 * it holds them. Stage 2: it holds them and squeezes their heart at the end, never to death. It
 * is left out of rollback snapshots and never saved.
 */
public class UnseenHandEntity extends Mob {
    /** Ticks the hand holds the player. */
    static final int HOLD = 60;
    private UUID held;
    private int stage, age;

    public UnseenHandEntity(EntityType<? extends UnseenHandEntity> type, Level level) { super(type, level); }

    /** The taboo scene's stage (1 or 2) for the player. */
    public static void playTaboo(ServerPlayer player, int stage) {
        UnseenHandEntity h = ModEntities.UNSEEN_HAND.get().m_20615_(player.serverLevel());
        h.setPos(player.m_20185_(), player.m_20186_(), player.m_20189_());
        h.held = player.getUUID();
        h.stage = stage;
        player.serverLevel().m_7967_(h);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (!(level() instanceof ServerLevel l) || !(l.m_8791_(held) instanceof ServerPlayer p) || ++age > HOLD) {
            discard();
            return;
        }
        p.teleportTo(l, m_20185_(), m_20186_(), m_20189_(), p.getYRot(), p.m_146909_());
        if (stage == 2 && age == HOLD && p.getHealth() > 1) p.hurt(p.damageSources().magic(), Math.min(6f, p.getHealth() - 1f));
    }

    @Override
    public boolean m_20223_(CompoundTag tag) { return false; }
}
