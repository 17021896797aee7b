// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.network.chat;

import java.util.Map;

import net.minecraft.ChatFormatting;

/** Literal text when args is null, else a translation key rendered with the host's few known keys. */
public class MutableComponent implements Component {
    private static final Map<String, String> LANGUAGE = Map.of(
            "multiplayer.player.joined", "%s joined the game", "multiplayer.player.left", "%s left the game");
    private final String text;
    private final Object[] args;
    private ChatFormatting style;

    MutableComponent(String text, Object[] args) { this.text = text; this.args = args; }
    public MutableComponent m_130940_(ChatFormatting format) { style = format; return this; }
    public ChatFormatting style() { return style; }
    @Override public String getString() { return args == null ? text : String.format(LANGUAGE.getOrDefault(text, text), args); }
    @Override public String toString() { return getString(); }
}
