// Stand-in of Forge 47's event bus for this project's build: @SubscribeEvent methods of registered classes or objects get each posted event of their parameter's type.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class IEventBus {
    private record Listener(Object owner, Method method) {}

    private final List<Listener> listeners = new ArrayList<>();

    /** A Class registers its static @SubscribeEvent methods, an object its instance ones. */
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method m : type.getDeclaredMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || m.getParameterCount() != 1
                    || Modifier.isStatic(m.getModifiers()) != statics) continue;
            m.setAccessible(true);
            listeners.add(new Listener(statics ? null : target, m));
        }
    }

    /** Returns true when the event was canceled. */
    public boolean post(Event event) {
        for (Listener l : new ArrayList<>(listeners)) {
            if (!l.method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                l.method.invoke(l.owner, event);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException r) throw r;
                if (e.getCause() instanceof Error r) throw r;
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event.isCancelable() && event.isCanceled();
    }
}
