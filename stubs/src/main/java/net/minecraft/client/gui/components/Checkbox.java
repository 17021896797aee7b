// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Checkbox extends AbstractWidget {
    private boolean selected;

    public Checkbox(int x, int y, int width, int height, Component message, boolean selected) {
        super(x, y, width, height, message);
        this.selected = selected;
    }
    public boolean m_93840_() { return selected; }
    @Override public void onPress() { selected = !selected; }
    /**
     * Draws a text mark and label, unlike Minecraft, which draws a checkbox texture.
     */
    @Override public void render(GuiGraphics graphics) {
        graphics.m_280137_(null, (selected ? "[x] " : "[ ] ") + getMessage().getString(), x, y, 0xFFFFFF);
    }
}
