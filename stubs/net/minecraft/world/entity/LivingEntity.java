// Stand-in of Minecraft 1.20.1's LivingEntity for this project's build: health, damage and death (posting Forge's LivingDeathEvent).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public class LivingEntity extends Entity {
    private float health = getMaxHealth();
    protected boolean dead;
    private LivingEntity lastHurtByMob;
    private Player lastHurtByPlayer;

    public LivingEntity(EntityType<?> type, Level level) { super(type, level); }

    /**
     * Fixed at 20 in this stub, unlike Minecraft, which reads the max-health attribute.
     */
    public float getMaxHealth() { return 20f; }
    public float getHealth() { return health; }
    public void setHealth(float h) { health = Math.max(0, Math.min(getMaxHealth(), h)); }
    public boolean isDeadOrDying() { return health <= 0; }
    @Override public boolean m_6084_() { return super.m_6084_() && !dead && health > 0; }

    public void m_6703_(LivingEntity e) { lastHurtByMob = e; }
    public void m_6598_(Player p) { lastHurtByPlayer = p; }
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

    /** hurt: takes the damage; at no health, dies unless a LivingDeathEvent listener cancels it. */
    public boolean hurt(DamageSource source, float amount) {
        // The amount is taken as is, unlike Minecraft, which checks invulnerability and reduces
        // damage by armour and effects.
        if (!m_6084_()) return false;
        setHealth(health - amount);
        if (health <= 0) {
            if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
                if (health <= 0) health = 1;
                return true;
            }
            die(source);
        }
        return true;
    }

    public void die(DamageSource source) {
        dead = true;
        m_142687_(RemovalReason.KILLED);
    }

    @Override protected void addAdditionalSaveData(CompoundTag tag) { tag.putFloat("Health", health); }
    @Override protected void readAdditionalSaveData(CompoundTag tag) { if (tag.m_128441_("Health")) health = tag.getFloat("Health"); }
}
