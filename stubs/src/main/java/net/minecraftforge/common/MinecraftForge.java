// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraftforge.common;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class MinecraftForge {
    /** Subscribers are @SubscribeEvent methods: static ones of a registered class, instance ones of an object. */
    public static final IEventBus EVENT_BUS = new IEventBus() {
        private record Listener(Object target, Method method, SubscribeEvent info) {}
        private final List<Listener> listeners = new ArrayList<>();

        @Override public synchronized void register(Object target) {
            boolean type = target instanceof Class<?>;
            for (Method m : (type ? (Class<?>) target : target.getClass()).getDeclaredMethods()) {
                SubscribeEvent info = m.getAnnotation(SubscribeEvent.class);
                if (info == null || Modifier.isStatic(m.getModifiers()) != type || m.getParameterCount() != 1) continue;
                m.setAccessible(true);
                listeners.add(new Listener(type ? null : target, m, info));
            }
        }
        @Override public synchronized void unregister(Object target) {
            listeners.removeIf(l -> l.target == target || l.target == null && l.method.getDeclaringClass() == target);
        }
        @Override public boolean post(Event event) {
            List<Listener> due;
            synchronized (this) {
                due = listeners.stream().filter(l -> l.method.getParameterTypes()[0].isInstance(event))
                        .sorted(Comparator.comparing(l -> l.info.priority())).toList();
            }
            // Each matching listener runs even after the event is canceled, unlike Forge, which
            // skips a canceled event for listeners not set to receive it.
            for (Listener l : due) {
                try { l.method.invoke(l.target, event); }
                catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException r) throw r;
                    if (e.getCause() instanceof Error r) throw r;
                    throw new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) { throw new IllegalStateException(e); }
            }
            return event.isCanceled();
        }
    };

    private MinecraftForge() {}
}
