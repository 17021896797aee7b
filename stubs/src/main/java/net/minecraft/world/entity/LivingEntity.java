// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public float health = 20F;
    public boolean sleeping;

    public LivingEntity(Level level, UUID uuid) { super(level, uuid); }
    public float m_21223_() { return health; }
    public boolean m_5803_() { return sleeping; }
    @Override public boolean m_6084_() { return alive && health > 0; }
}
