// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.eventbus.api.Event;

public class PlayerInteractEvent extends PlayerEvent {
    private final BlockPos pos;

    /**
     * The hand is dropped, though Forge returns it from getHand.
     */
    protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos) { super(player); this.pos = pos; }
    public BlockPos getPos() { return pos; }

    public static class RightClickBlock extends PlayerInteractEvent {
        /**
         * Always DEFAULT; Forge allows setUseBlock.
         */
        private final Event.Result useBlock = Event.Result.DEFAULT;

        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hit) { super(player, hand, pos); }
        public Event.Result getUseBlock() { return useBlock; }
    }
}
