/*
 * A client-only renderer that gives Forge a fixed texture path for each entity type. It is
 * registered for both mod entities when the mod bus fires RegisterRenderers. It overrides only the
 * texture lookup.
 */
package com.example.returnbydeath.client;

import com.example.returnbydeath.ModEntities;
import com.example.returnbydeath.ReturnByDeath;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** The witch's and the unseen hand's renderer: their blank placeholder texture. */
@Mod.EventBusSubscriber(modid = ReturnByDeath.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class BlankRenderer<T extends Entity> extends EntityRenderer<T> {
    private final ResourceLocation texture;

    BlankRenderer(EntityRendererProvider.Context context, String name) {
        super(context);
        // For the name witch_of_envy the path is returnbydeath:textures/entity/witch_of_envy.png.
        // The path is built once per renderer, not on every frame.
        texture = new ResourceLocation(ReturnByDeath.MODID, "textures/entity/" + name + ".png");
    }

    @Override
    public ResourceLocation getTextureLocation(T entity) { return texture; }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each lambda runs with the renderer context Forge supplies and creates a renderer bound
        // to its texture name.
        event.registerEntityRenderer(ModEntities.WITCH_OF_ENVY.get(), c -> new BlankRenderer<>(c, "witch_of_envy"));
        event.registerEntityRenderer(ModEntities.UNSEEN_HAND.get(), c -> new BlankRenderer<>(c, "unseen_hand"));
    }
}
