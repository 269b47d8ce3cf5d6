// Stand-in of Forge 47's mod loading for this project's build: creates the @Mod class, registers its @Mod.EventBusSubscriber classes, loads its config files; on the client, posts RegisterShadersEvent.
package net.minecraftforge.fml;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class ModLoader {
    /** Loads the mod; its config files are read from gameDir/config/<modid>-<type>.toml when they exist. */
    public static Object load(Class<?> modClass, Path gameDir) throws ReflectiveOperationException, IOException, URISyntaxException {
        String modId = modClass.getAnnotation(Mod.class).value();
        Object mod = modClass.getDeclaredConstructor().newInstance();
        for (Class<?> c : modClasses(modClass)) {
            Mod.EventBusSubscriber s = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (s == null || !List.of(s.value()).contains(FMLEnvironment.dist)) continue;
            (s.bus() == Mod.EventBusSubscriber.Bus.MOD ? FMLJavaModLoadingContext.get().getModEventBus() : MinecraftForge.EVENT_BUS).register(c);
        }
        for (var e : ModLoadingContext.get().configs.entrySet()) {
            Path f = gameDir.resolve("config").resolve(modId + "-" + e.getKey().name().toLowerCase() + ".toml");
            if (Files.exists(f)) e.getValue().load(f);
        }
        if (FMLEnvironment.dist == Dist.CLIENT) // the client's first resource load
            FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterShadersEvent(ResourceProvider.classPath(modClass.getClassLoader())));
        return mod;
    }

    /** Every class of the mod's package tree but its mixins, which only Mixin may load. */
    private static List<Class<?>> modClasses(Class<?> modClass) throws IOException, URISyntaxException, ClassNotFoundException {
        String pkg = modClass.getPackageName().replace('.', '/');
        Path root = Path.of(modClass.getClassLoader().getResource(pkg + "/" + modClass.getSimpleName() + ".class").toURI()).getParent();
        for (String ignored : pkg.split("/")) root = root.getParent();
        List<Class<?>> out = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root.resolve(pkg))) {
            for (Path p : (Iterable<Path>) files::iterator) {
                String name = root.relativize(p).toString().replace(File.separatorChar, '/');
                if (!name.endsWith(".class") || name.contains("/mixin/")) continue;
                out.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, modClass.getClassLoader()));
            }
        }
        return out;
    }
}
