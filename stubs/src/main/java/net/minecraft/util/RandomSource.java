// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.util;

public interface RandomSource {
    long m_188505_();
}
