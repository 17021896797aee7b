// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The running server: an overworld and a nether, its players and commands. The host drives it:
 * tick() is one server tick; login, logout, chat and runCommand are what a player does.
 */
public class MinecraftServer {
    public final ServerLevel overworld = new ServerLevel(this, "minecraft:overworld", true);
    public final ServerLevel nether = new ServerLevel(this, "minecraft:the_nether", false);
    public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final PlayerList players = new PlayerList();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    /** Player files: persistent data kept by UUID while a player is offline, and across restarts. */
    private final Map<UUID, CompoundTag> playerFiles;

    public MinecraftServer() { this(new HashMap<>()); }
    public MinecraftServer(Map<UUID, CompoundTag> playerFiles) {
        this.playerFiles = playerFiles;
        ServerLifecycleHooks.currentServer = this;
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
    }

    public Map<UUID, CompoundTag> playerFiles() { return playerFiles; }
    public PlayerList m_6846_() { return players; }
    public ServerAdvancementManager m_129889_() { return advancements; }
    public boolean m_7762_(ServerLevel level, BlockPos pos, Player player) { return false; }

    public ServerPlayer login(String name, int permissionLevel) {
        ServerPlayer player = new ServerPlayer(this, overworld, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name), permissionLevel);
        player.setPersistentData(playerFiles.getOrDefault(player.m_20148_(), new CompoundTag()).copy());
        overworld.m_6907_().add(player);
        players.m_11314_().add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }
    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        playerFiles.put(player.m_20148_(), player.getPersistentData().copy());
        player.m_284548_().m_6907_().remove(player);
        players.m_11314_().remove(player);
    }
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }
    /** A chat line from a player: shown to everyone unless a listener cancels it. */
    public void chat(ServerPlayer sender, String text) {
        ServerChatEvent event = new ServerChatEvent(sender, text, Component.m_237113_(text));
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        for (ServerPlayer p : players.m_11314_()) p.m_213846_(Component.m_237113_("<" + sender.m_36316_().getName() + "> " + event.getMessage().getString()));
    }
    /** Runs a command as the player; a syntax error reaches the player as a red message. */
    public int runCommand(ServerPlayer player, String command) {
        try { return commands.execute(command, player.commandSource()); }
        catch (CommandSyntaxException e) { player.m_213846_(Component.m_237113_(e.getMessage()).m_130940_(ChatFormatting.RED)); return 0; }
    }
    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (ServerPlayer p : java.util.List.copyOf(players.m_11314_())) logout(p);
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        ServerLifecycleHooks.currentServer = null;
    }
}
