// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class PlayerEvent extends Event {
    private final Player player;

    public PlayerEvent(Player player) { this.player = player; }
    public Player getEntity() { return player; }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player player) { super(player); }
    }
    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Player player) { super(player); }
    }
    /** The new player entity that replaces original, after death or on leaving the End. */
    public static class Clone extends PlayerEvent {
        public Clone(Player player, Player original) { super(player); }
    }
    public static class ItemCraftedEvent extends PlayerEvent {
        public ItemCraftedEvent(Player player) { super(player); }
    }
    public static class ItemSmeltedEvent extends PlayerEvent {
        public ItemSmeltedEvent(Player player) { super(player); }
    }
}
