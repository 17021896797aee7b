// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class DoorBlock extends Block {
    public static final BooleanProperty f_52727_ = new BooleanProperty("open");
    public static final BooleanProperty f_52729_ = new BooleanProperty("powered");
    public static final EnumProperty<DoubleBlockHalf> f_52730_ = new EnumProperty<>("half");

    public DoorBlock(String name, Set<TagKey<Block>> tags) { super(name, tags); }

    @Override public BlockState defaultState() {
        return super.defaultState().setValue(f_52727_, false).setValue(f_52729_, false).setValue(f_52730_, DoubleBlockHalf.LOWER);
    }
    /** Places a closed door: its lower half at pos, its upper half above. */
    public void place(Level level, BlockPos pos) {
        level.setBlock(pos, defaultState());
        level.setBlock(pos.m_7494_(), defaultState().setValue(f_52730_, DoubleBlockHalf.UPPER));
    }
    /** Sets both halves open or closed; pos is the lower half. */
    public void m_153165_(Entity entity, Level level, BlockState state, BlockPos pos, boolean open) {
        if (!state.m_60734_().equals(this) || state.m_61143_(f_52727_) == open) return;
        level.setBlock(pos, state.setValue(f_52727_, open));
        level.setBlock(pos.m_7494_(), level.m_8055_(pos.m_7494_()).setValue(f_52727_, open));
    }
}
