/*
 * Declares the mod's two entity types on a deferred register that ReturnByDeath attaches to the
 * mod event bus. When Forge fires the attribute event, each type gets the default Mob attribute
 * set. Both types use MobCategory.MISC and build their entities through a constructor reference.
 */
package com.example.returnbydeath;

import com.example.returnbydeath.witch.WitchOfEnvyEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The mod's entity types, registered from ReturnByDeath, and their attributes. */
@Mod.EventBusSubscriber(modid = ReturnByDeath.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ModEntities {
    private ModEntities() {}

    /**
     * Entries exist only after this register has been attached to the mod bus and registration has
     * run. Calling get() on a RegistryObject before then fails.
     */
    static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, ReturnByDeath.MODID);

    public static final RegistryObject<EntityType<WitchOfEnvyEntity>> WITCH_OF_ENVY = ENTITIES.register("witch_of_envy",
            () -> EntityType.Builder.of(WitchOfEnvyEntity::new, MobCategory.MISC).build(ReturnByDeath.MODID + ":witch_of_envy"));

    public static final RegistryObject<EntityType<UnseenHandEntity>> UNSEEN_HAND = ENTITIES.register("unseen_hand",
            () -> EntityType.Builder.of(UnseenHandEntity::new, MobCategory.MISC).build(ReturnByDeath.MODID + ":unseen_hand"));

    @SubscribeEvent
    public static void onAttributes(EntityAttributeCreationEvent event) {
        // Both types get only the base attributes from Mob.createMobAttributes, with none of them
        // changed.
        event.put(WITCH_OF_ENVY.get(), Mob.createMobAttributes().build());
        event.put(UNSEEN_HAND.get(), Mob.createMobAttributes().build());
    }
}
