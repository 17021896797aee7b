// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

/** The sounds the mod plays, named for what the player hears. */
public final class SoundEvents {
    public static final SoundEvent f_12450_ = new SoundEvent("footstep");
    public static final SoundEvent f_12626_ = new SoundEvent("door_click");
    public static final SoundEvent f_12634_ = new SoundEvent("knock");
    public static final SoundEvent f_144243_ = new SoundEvent("chime");
    public static final SoundEvent f_11851_ = new SoundEvent("stare");
    public static final SoundEvent f_12090_ = new SoundEvent("thunder");
    public static final Holder<SoundEvent> f_11689_ = () -> new SoundEvent("cave_ambience");

    private SoundEvents() {}
}
