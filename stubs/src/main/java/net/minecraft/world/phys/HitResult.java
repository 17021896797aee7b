// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.world.phys;

public abstract class HitResult {
    public enum Type { MISS, BLOCK }
    protected final Vec3 location;

    protected HitResult(Vec3 location) { this.location = location; }
    public abstract Type m_6662_();
}
