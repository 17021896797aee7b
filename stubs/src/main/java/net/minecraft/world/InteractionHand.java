// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
