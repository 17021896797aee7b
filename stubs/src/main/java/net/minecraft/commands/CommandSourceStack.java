// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Who runs a command: a player (or none) and a permission level. */
public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(ServerPlayer player, int permissionLevel) { this.player = player; this.permissionLevel = permissionLevel; }
    public boolean m_6761_(int level) { return permissionLevel >= level; }
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }
    /**
     * broadcastToOps is ignored here; in Minecraft it also shares the message with operators.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) { if (player != null) player.m_213846_(message.get()); }
    public void m_81352_(Component message) {
        if (player != null) player.m_213846_(Component.m_237113_(message.getString()).m_130940_(ChatFormatting.RED));
    }
}
