// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.advancements;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public record Advancement(ResourceLocation id, ResourceLocation parent, String title, Set<String> criteria) {}
