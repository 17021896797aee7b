// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/** The one client: its current screen and, while connected, its player and connection. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /**
     * Fixed; the real client uses its window size.
     */
    public static final int WIDTH = 427, HEIGHT = 240;
    public final Font font = new Font();
    public Screen f_91080_;
    public LocalPlayer f_91074_;
    private ClientPacketListener connection;

    public static Minecraft m_91087_() { return INSTANCE; }
    public ClientPacketListener m_91403_() { return connection; }
    public Object m_91265_() { return null; }
    /**
     * With null and no world, Minecraft shows a title screen; this stub just clears it.
     */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.init(this, WIDTH, HEIGHT);
    }
    public void connect(ClientPacketListener connection, LocalPlayer player) { this.connection = connection; f_91074_ = player; m_91152_(null); }
    public void disconnect() { connection = null; f_91074_ = null; }
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
