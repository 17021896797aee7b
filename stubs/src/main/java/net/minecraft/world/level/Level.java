// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A dimension: its blocks (air where none is set), block light, time and rain; nothing simulated. */
public abstract class Level {
    public static final int TOP = 320;
    private final ResourceKey<Level> dimension;
    private final DimensionType type;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, Integer> blockLight = new HashMap<>();
    protected final List<ServerPlayer> players = new ArrayList<>();
    public long dayTime;
    public boolean raining, thundering;

    protected Level(String dimension, boolean hasSkyLight) {
        this.dimension = new ResourceKey<>(new ResourceLocation(dimension));
        this.type = new DimensionType(hasSkyLight);
    }

    public ResourceKey<Level> m_46472_() { return dimension; }
    public DimensionType m_6042_() { return type; }
    public long m_46468_() { return dayTime; }
    public boolean m_46462_() { long t = dayTime % 24000L; return t >= 13000 && t <= 23000; }
    public boolean m_46471_() { return raining; }
    public float m_46722_(float partialTick) { return raining ? 1F : 0F; }
    public float m_46661_(float partialTick) { return raining && thundering ? 1F : 0F; }
    public List<ServerPlayer> m_6907_() { return players; }
    public BlockState m_8055_(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultState()); }
    public void setBlock(BlockPos pos, BlockState state) { blocks.put(pos, state); }
    public void setBlockLight(BlockPos pos, int light) { blockLight.put(pos, light); }
    /**
     * Every position counts as loaded here, unlike Minecraft, where positions in unloaded chunks
     * give false.
     */
    public boolean m_46805_(BlockPos pos) { return true; }
    public boolean m_276867_(BlockPos pos) { return false; }
    public boolean m_45527_(BlockPos pos) {
        for (int y = pos.y() + 1; y < TOP; y++) if (m_8055_(new BlockPos(pos.x(), y, pos.z())).m_60734_() != Blocks.AIR) return false;
        return true;
    }
    public boolean m_46758_(BlockPos pos) { return raining && m_45527_(pos); }
    public int m_45517_(LightLayer layer, BlockPos pos) {
        // Sky light is only ever 15 or 0 and ignores the time of day, unlike Minecraft's
        // propagated light levels.
        return layer == LightLayer.SKY ? (m_45527_(pos) ? 15 : 0) : blockLight.getOrDefault(pos, 0);
    }
    /** Steps along the segment a tenth of a block at a time and stops at the first non-air block. */
    public BlockHitResult m_45547_(ClipContext clip) {
        Vec3 step = clip.to().m_82546_(clip.from());
        int steps = (int) Math.ceil(Math.sqrt(step.m_82556_()) * 10);
        for (int i = 0; i <= steps; i++) {
            Vec3 at = clip.from().m_82549_(step.m_82490_(steps == 0 ? 0 : (double) i / steps));
            BlockPos pos = BlockPos.containing(at);
            // Any non-air block counts as a full-cube hit, and the face is always UP, unlike
            // Minecraft, which traces block shapes and reports the face struck.
            if (m_8055_(pos).m_60734_() != Blocks.AIR) return new BlockHitResult(at, net.minecraft.core.Direction.UP, pos, false);
        }
        return BlockHitResult.miss(clip.to(), BlockPos.containing(clip.to()));
    }
}
