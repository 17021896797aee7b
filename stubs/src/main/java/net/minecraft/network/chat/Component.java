// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.network.chat;

public interface Component {
    String getString();
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null); }
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(key, args); }
}
