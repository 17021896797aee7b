// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraftforge.fml;

import java.nio.file.Path;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    public static Path configDir = Path.of("config");
    public static String activeModId;

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /**
     * Loads the file at once, whereas Forge defers loading to its config lifecycle.
     */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        if (activeModId == null) throw new IllegalStateException("No active mod id; load the mod through ModList.get().load(...)");
        spec.load(configDir.resolve(activeModId + "-" + type.extension() + ".toml"));
    }
}
