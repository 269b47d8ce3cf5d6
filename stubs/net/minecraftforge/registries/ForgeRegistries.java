// Stand-in of Forge 47's ForgeRegistries for this project's build.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;

public class ForgeRegistries {
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new IForgeRegistry<>();
    /** Entity types registered here are also the game's, by that id (summon, loading from a tag). */
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new IForgeRegistry<>() {
        @Override public void register(ResourceLocation id, EntityType<?> type) { super.register(id, type); EntityType.REGISTRY.put(id, type); }
    };
}
