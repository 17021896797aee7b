// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.core;

public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST;

    public Direction m_122424_() { return values()[ordinal() ^ 1]; }
    /** The horizontal direction of a yaw in degrees (0 faces south, 90 west). */
    public static Direction fromYaw(float yaw) { return new Direction[]{SOUTH, WEST, NORTH, EAST}[Math.floorMod(Math.round(yaw / 90F), 4)]; }
}
