// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.sounds;

public enum SoundSource { MASTER, WEATHER, AMBIENT }
