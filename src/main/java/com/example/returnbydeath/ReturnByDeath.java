/*
 * The entry point Forge creates for the mod id. Its constructor registers the common config, game
 * rules, sounds, entity types, network messages and snapshot providers. It also subscribes the
 * instance to the Forge event bus so that commands get registered. The static MODID and LOGGER are
 * used by the mod's other classes.
 */
package com.example.returnbydeath;

import com.example.returnbydeath.compat.StorageSnapshotRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The mod's start: registers what the mod owns. */
@Mod(ReturnByDeath.MODID)
public class ReturnByDeath {
    public static final String MODID = "returnbydeath";

    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    /**
     * Sounds register under the mod id, so the loop sound's id is returnbydeath:re_zero_death.
     */
    private static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, MODID);

    /** The loop sound, played on the client at the end of a flashback. */
    public static final RegistryObject<SoundEvent> RE_ZERO_DEATH = SOUNDS.register("re_zero_death",
            () -> SoundEvent.createVariableRangeEvent(new ResourceLocation(MODID, "re_zero_death")));

    public ReturnByDeath() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Registers ModConfig.SPEC, which that class's static block has already built by the time
        // this line reads it.
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON, ModConfig.SPEC);
        // The call does nothing itself; it makes ModGameRules load, so its static rule
        // registration runs.
        ModGameRules.register();
        SOUNDS.register(modBus);
        ModEntities.ENTITIES.register(modBus);
        // Client messages take indexes 0 to 4 and the witch messages take 10 and 11, so the two
        // calls share one channel without colliding.
        RbdNetwork.register();
        RbdNetwork.registerWitch();
        // The instance is registered, not the class, so that the non-static onRegisterCommands
        // receives its event.
        MinecraftForge.EVENT_BUS.register(this);
        StorageSnapshotRegistry.init();
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        RbdCommand.register(event.getDispatcher());
    }
}
