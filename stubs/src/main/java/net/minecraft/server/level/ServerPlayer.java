// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

/** received keeps, in order, every message, packet and awarded advancement that reached the player. */
public class ServerPlayer extends Player {
    public final List<Object> received = new ArrayList<>();
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(received);
    private final MinecraftServer server;
    /**
     * This level is fixed at construction, unlike Minecraft, which takes it from the server's
     * operator list.
     */
    private final int permissionLevel;
    private final PlayerAdvancements advancements = new PlayerAdvancements(this);
    private CompoundTag persistentData = new CompoundTag();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, int permissionLevel) {
        super(level, profile);
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    @Override public MinecraftServer m_20194_() { return server; }
    public ServerLevel m_284548_() { return (ServerLevel) level; }
    public PlayerAdvancements m_8960_() { return advancements; }
    /**
     * The message is only appended to received, unlike Minecraft, which sends it to the client as
     * a packet.
     */
    public void m_213846_(Component message) { received.add(message); }
    public CompoundTag getPersistentData() { return persistentData; }
    public void setPersistentData(CompoundTag data) { persistentData = data; }
    public CommandSourceStack commandSource() { return new CommandSourceStack(this, permissionLevel); }
}
