// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public Mob(Level level) { super(level, UUID.randomUUID()); }
}
