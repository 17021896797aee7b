// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.server.network;

import java.util.List;

import net.minecraft.network.protocol.Packet;

/** The player's connection: what is sent lands in the player's received list. */
public class ServerGamePacketListenerImpl {
    private final List<Object> received;

    public ServerGamePacketListenerImpl(List<Object> received) { this.received = received; }
    public void m_9829_(Packet packet) { received.add(packet); }
}
