// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> f_144259_ = new TagKey<>(new ResourceLocation("minecraft", "diamond_ores"));
    public static final TagKey<Block> f_13095_ = new TagKey<>(new ResourceLocation("minecraft", "wooden_doors"));

    private BlockTags() {}
}
