// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.core;

public interface Holder<T> {
    T m_203334_();
}
