// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraftforge.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
