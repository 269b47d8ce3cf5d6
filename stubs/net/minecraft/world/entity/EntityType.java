// Stand-in of Minecraft 1.20.1's EntityType for this project's build: the registry of entity kinds and their factories.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final Map<ResourceLocation, EntityType<?>> REGISTRY = new LinkedHashMap<>();

    public interface EntityFactory<T extends Entity> { T create(EntityType<T> type, Level level); }

    public static final EntityType<Pig> f_20510_ = register("pig", Pig::new, 0.9f, 0.9f);
    public static final EntityType<Wolf> WOLF = register("wolf", Wolf::new, 0.6f, 0.85f);
    public static final EntityType<Cat> CAT = register("cat", Cat::new, 0.6f, 0.7f);
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, 0.6f, 1.95f);
    public static final EntityType<?> CONTRAPTION = register("create:contraption", (t, l) -> new com.simibubi.create.content.contraptions.AbstractContraptionEntity(t, l) {}, 3f, 1f);
    public static final EntityType<?> WITHER_STORM = register("witherstormmod:wither_storm", nonamecrackers2.witherstormmod.common.entity.WitherStormEntity::new, 8f, 8f);
    /**
     * Left out of REGISTRY here, so looking it up by id finds nothing, unlike Minecraft, where the
     * player type is registered but its factory still makes no entity.
     */
    public static final EntityType<Entity> PLAYER = new EntityType<>(new ResourceLocation("player"), null, 0.6f, 1.8f);

    private final ResourceLocation id;
    private final EntityFactory<T> factory;
    final float width, height;

    public EntityType(ResourceLocation id, EntityFactory<T> factory, float width, float height) {
        this.id = id; this.factory = factory; this.width = width; this.height = height;
    }

    public static <T extends Entity> EntityType<T> register(String id, EntityFactory<T> factory, float w, float h) {
        EntityType<T> t = new EntityType<>(new ResourceLocation(id), factory, w, h);
        REGISTRY.put(t.id, t);
        return t;
    }

    public static ResourceLocation m_20613_(EntityType<?> type) { return type.id; }

    public T m_20615_(Level level) { return factory == null ? null : factory.create(this, level); }

    public static Entity m_20645_(CompoundTag tag, Level level, Function<Entity, Entity> onLoad) {
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("id"));
        EntityType<?> type = id == null ? null : REGISTRY.get(id);
        Entity e = type == null ? null : type.m_20615_(level);
        if (e == null) return null;
        e.m_20258_(tag);
        e = onLoad.apply(e);
        ListTag ps = tag.m_128437_("Passengers", 10);
        for (int i = 0; i < ps.size() && e != null; i++) {
            Entity p = m_20645_(ps.m_128728_(i), level, onLoad);
            if (p != null) p.startRiding(e);
        }
        return e;
    }

    @Override public String toString() { return id.toString(); }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;

        private Builder(EntityFactory<T> factory) { this.factory = factory; }

        /**
         * The category is ignored in this stub, unlike Minecraft, which keeps it on the built
         * type.
         */
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }
        public EntityType<T> build(String id) { return new EntityType<>(new ResourceLocation(id), factory, 0.6f, 1.8f); }
    }
}
