// Stand-in of Forge's mod launcher's Mixin service for this project: the IMixinService Mixin finds through META-INF/services.
package launch;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterDefault;
import org.spongepowered.asm.mixin.MixinEnvironment.CompatibilityLevel;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.*;

public class LaunchMixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider, IClassTracker {
    private final ClassLoader parent = LaunchMixinService.class.getClassLoader();

    IMixinTransformerFactory factory() { return getInternal(IMixinTransformerFactory.class); }

    private ClassLoader loader() { return MixinLauncher.loader != null ? MixinLauncher.loader : parent; }

    @Override public String getName() { return "StandInLaunch"; }
    @Override public boolean isValid() { return true; }
    @Override public CompatibilityLevel getMinCompatibilityLevel() { return CompatibilityLevel.JAVA_8; }
    @Override public CompatibilityLevel getMaxCompatibilityLevel() { return CompatibilityLevel.JAVA_17; }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return this; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() { return List.of(); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    @Override public InputStream getResourceAsStream(String name) { return parent.getResourceAsStream(name); }

    /** Mixin's messages go to SLF4J (the library's own default logger drops them). */
    @Override protected ILogger createLogger(String name) {
        Logger log = LoggerFactory.getLogger(name);
        return new LoggerAdapterDefault(name) {
            private org.slf4j.event.Level to(Level l) { return l == Level.FATAL ? org.slf4j.event.Level.ERROR : org.slf4j.event.Level.valueOf(l.name()); }
            @Override public void log(Level l, String msg, Object... args) { log.atLevel(to(l)).log(msg, args); }
            @Override public void log(Level l, String msg, Throwable t) { log.atLevel(to(l)).setCause(t).log(msg); }
            @Override public void catching(Level l, Throwable t) { log(l, "Catching " + t, t); }
        };
    }

    // IClassProvider
    @Deprecated @Override public URL[] getClassPath() { return new URL[0]; }
    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return Class.forName(name, true, loader()); }
    @Override public Class<?> findClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, loader()); }
    @Override public Class<?> findAgentClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, parent); }

    // IClassBytecodeProvider: the untransformed bytes from the class path
    @Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return getClassNode(name, true, 0); }
    @Override public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException { return getClassNode(name, runTransformers, 0); }
    @Override public ClassNode getClassNode(String name, boolean runTransformers, int flags) throws ClassNotFoundException, IOException {
        byte[] b = MixinLauncher.bytes(parent, name.replace('/', '.'));
        if (b == null) throw new ClassNotFoundException(name);
        ClassNode node = new ClassNode();
        new ClassReader(b).accept(node, flags);
        return node;
    }

    // IClassTracker
    @Override public void registerInvalidClass(String name) {}
    @Override public boolean isClassLoaded(String name) { return MixinLauncher.loader != null && MixinLauncher.loader.loaded(name.replace('/', '.')); }
    @Override public String getClassRestrictions(String name) { return ""; }
}
