// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public class LivingEntityUseItemEvent extends Event {
    private final LivingEntity entity;
    private final ItemStack item;

    protected LivingEntityUseItemEvent(LivingEntity entity, ItemStack item) { this.entity = entity; this.item = item; }
    public LivingEntity getEntity() { return entity; }
    public ItemStack getItem() { return item; }

    public static class Finish extends LivingEntityUseItemEvent {
        /**
         * Forge's Finish also carries a duration and a settable result stack.
         */
        public Finish(LivingEntity entity, ItemStack item) { super(entity, item); }
    }
}
