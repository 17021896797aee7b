// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.client.player;

public class LocalPlayer {
    public final String name;

    public LocalPlayer(String name) { this.name = name; }
}
