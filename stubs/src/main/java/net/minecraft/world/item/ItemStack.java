// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.world.item;

public record ItemStack(String item, boolean edible) {
    public boolean m_41614_() { return edible; }
}
