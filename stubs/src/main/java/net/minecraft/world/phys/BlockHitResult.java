// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final BlockPos pos;
    private final boolean miss;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos pos, boolean inside) { this(location, direction, pos, inside, false); }
    private BlockHitResult(Vec3 location, Direction direction, BlockPos pos, boolean inside, boolean miss) {
        super(location); this.direction = direction; this.pos = pos; this.miss = miss;
    }
    /**
     * The face is always UP here, unlike Minecraft, where the caller passes the direction.
     */
    public static BlockHitResult miss(Vec3 location, BlockPos pos) { return new BlockHitResult(location, Direction.UP, pos, false, true); }
    @Override public Type m_6662_() { return miss ? Type.MISS : Type.BLOCK; }
    public BlockPos m_82425_() { return pos; }
}
