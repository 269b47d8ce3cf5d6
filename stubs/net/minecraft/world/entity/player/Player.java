// Stand-in of Minecraft 1.20.1's Player for this project's build: profile, game mode flags and inventory.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();
    public boolean creative, spectator;

    public Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        m_20084_(profile.getId());
    }

    public GameProfile m_36316_() { return profile; }
    public GameProfile getGameProfile() { return profile; }
    public Inventory getInventory() { return inventory; }
    public boolean m_7500_() { return creative; }
    public boolean m_5833_() { return spectator; }
    @Override public String getName() { return profile.getName(); }

    /**
     * Only the inventory is added in this stub, unlike Minecraft, which also saves experience,
     * abilities and the selected slot.
     */
    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.m_128365_("Inventory", inventory.save(new ListTag()));
    }

    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.load(tag.m_128437_("Inventory", 10));
    }
}
