// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public class LivingDamageEvent extends Event {
    private final LivingEntity entity;
    private final float amount;

    /**
     * The source is ignored; Forge's version exposes it through getSource.
     */
    public LivingDamageEvent(LivingEntity entity, DamageSource source, float amount) { this.entity = entity; this.amount = amount; }
    public LivingEntity getEntity() { return entity; }
    public float getAmount() { return amount; }
}
