// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundGameEventPacket(Type type, float value) implements Packet {
    /**
     * Real types hold an int id, not names.
     */
    public record Type(String name) {}
    public static final Type f_132154_ = new Type("start_raining");
    public static final Type f_132155_ = new Type("stop_raining");
    public static final Type f_132160_ = new Type("rain_level");
    public static final Type f_132161_ = new Type("thunder_level");
}
