// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean f_223549_) {}
