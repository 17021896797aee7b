// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.world.level.block;

import java.util.Set;

public class BedBlock extends Block {
    public BedBlock(String name) { super(name, Set.of()); }
}
