// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.tags.BlockTags;

/** The few blocks the host's plain world is built from. */
public final class Blocks {
    public static final Block AIR = new Block("air", Set.of());
    public static final Block STONE = new Block("stone", Set.of());
    public static final Block DIAMOND_ORE = new Block("diamond_ore", Set.of(BlockTags.f_144259_));
    public static final DoorBlock OAK_DOOR = new DoorBlock("oak_door", Set.of(BlockTags.f_13095_));
    public static final BedBlock RED_BED = new BedBlock("red_bed");

    private Blocks() {}
}
