// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected final int x, y, width, height;
    private final Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x; this.y = y; this.width = width; this.height = height; this.message = message;
    }
    public Component getMessage() { return message; }
    /** What a click on the widget does. */
    public abstract void onPress();
    public void render(GuiGraphics graphics) { graphics.m_280137_(null, "[" + message.getString() + "]", x + width / 2, y, 0xFFFFFF); }
}
