// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, String dimension, boolean hasSkyLight) {
        super(dimension, hasSkyLight);
        this.server = server;
    }
    public MinecraftServer getServer() { return server; }
}
