// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    public static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() { return currentServer; }
    private ServerLifecycleHooks() {}
}
