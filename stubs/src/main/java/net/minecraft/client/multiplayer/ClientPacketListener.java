// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.client.multiplayer;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The client's connection to a server, as the given player. */
public class ClientPacketListener {
    private final MinecraftServer server;
    private final ServerPlayer player;

    public ClientPacketListener(MinecraftServer server, ServerPlayer player) { this.server = server; this.player = player; }
    public CommandDispatcher<CommandSourceStack> m_105146_() { return server.commands; }
    public void m_246623_(String command) { server.runCommand(player, command); }
}
