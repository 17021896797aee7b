// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.core;

public interface Registry<T> {
    Holder<T> m_263177_(T value);
}
