// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import com.mojang.authlib.GameProfile;

public class Player extends LivingEntity {
    private final GameProfile profile;
    public boolean spectator;

    public Player(Level level, GameProfile profile) { super(level, profile.id()); this.profile = profile; }
    public GameProfile m_36316_() { return profile; }
    /**
     * Spectator is a plain flag here, unlike Minecraft, where the game mode decides it.
     */
    @Override public boolean m_5833_() { return spectator; }
    public boolean m_36326_() { return !spectator; }
    public boolean m_142265_(Level level, BlockPos pos) { return level == this.level; }
}
