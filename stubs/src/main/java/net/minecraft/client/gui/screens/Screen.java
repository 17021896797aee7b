// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    protected int f_96543_, f_96544_;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) { f_96539_ = title; }

    /** Called by Minecraft when the screen opens: sets its size and builds its widgets. */
    public final void init(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft; f_96547_ = minecraft.font; f_96543_ = width; f_96544_ = height;
        widgets.clear();
        m_7856_();
    }
    protected void m_7856_() {}
    public Component getTitle() { return f_96539_; }
    public List<AbstractWidget> widgets() { return widgets; }
    protected <T extends AbstractWidget> T m_142416_(T widget) { widgets.add(widget); return widget; }
    public boolean m_6913_() { return true; }
    /**
     * Empty here; the real screen fills its background.
     */
    public void m_280273_(GuiGraphics graphics) {}
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : widgets) widget.render(graphics);
    }
}
