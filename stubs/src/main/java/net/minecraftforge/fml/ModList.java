// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraftforge.fml;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraftforge.fml.common.Mod;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> ids = new LinkedHashSet<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return ids.contains(modId);
    }

    public void add(String modId) {
        ids.add(modId);
    }

    public void clear() {
        ids.clear();
    }

    /**
     * Not in Forge: it records the id, makes it active for registerConfig and calls the
     * no-argument constructor.
     */
    public <T> T load(Class<T> modClass) {
        Mod mod = modClass.getAnnotation(Mod.class);
        if (mod == null) throw new IllegalArgumentException(modClass.getName() + " has no @Mod annotation");
        ids.add(mod.value());
        ModLoadingContext.activeModId = mod.value();
        try {
            return modClass.getConstructor().newInstance();
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot construct " + modClass.getName(), e);
        }
    }
}
