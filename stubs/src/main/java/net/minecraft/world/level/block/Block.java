// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String name;
    /**
     * Tags are fixed at construction, unlike Minecraft, where data packs assign them.
     */
    private final Set<TagKey<Block>> tags;

    public Block(String name, Set<TagKey<Block>> tags) { this.name = name; this.tags = tags; }
    public boolean is(TagKey<Block> tag) { return tags.contains(tag); }
    public BlockState defaultState() { return new BlockState(this); }
    @Override public String toString() { return name; }
}
