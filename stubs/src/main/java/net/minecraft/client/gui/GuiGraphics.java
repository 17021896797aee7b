// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Records the text drawn on it, in order. */
public class GuiGraphics {
    public final List<String> lines = new ArrayList<>();

    public void m_280653_(Font font, Component text, int x, int y, int color) { lines.add(text.getString()); }
    public void m_280137_(Font font, String text, int x, int y, int color) { lines.add(text); }
}
