// Stand-in of Minecraft 1.20.1's Mob for this project's build: AI flag, target, navigation and sensing.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private boolean noAi;
    private LivingEntity target;
    private final PathNavigation navigation = new PathNavigation(this);
    private final Sensing sensing = new Sensing(this);

    public Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createMobAttributes() { return new AttributeSupplier.Builder(); }

    public boolean m_21525_() { return noAi; }
    public void m_21557_(boolean noAi) { this.noAi = noAi; }
    public LivingEntity m_5448_() { return target; }
    public void m_6710_(LivingEntity target) { this.target = target; }
    public PathNavigation m_21573_() { return navigation; }
    public Sensing m_21574_() { return sensing; }

    /**
     * Only the navigation ticks here, unlike Minecraft, where a mob's AI step also runs its goals,
     * looking and movement.
     */
    public void aiStep() { if (!noAi) navigation.tick(); }

    @Override public String toString() {
        BlockPos end = navigation.m_26570_() == null ? null : navigation.m_26570_().m_77406_();
        return super.toString() + (target == null ? "" : " target=" + target.getName())
                + (end == null ? "" : " path=" + end.m_123341_() + " " + end.m_123342_() + " " + end.m_123343_());
    }

    @Override protected void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag); if (noAi) tag.putBoolean("NoAI", true); }
    @Override protected void readAdditionalSaveData(CompoundTag tag) { super.readAdditionalSaveData(tag); noAi = tag.getBoolean("NoAI"); }
}
