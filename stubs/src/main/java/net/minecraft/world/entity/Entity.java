// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.world.entity;

import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Position, rotation and the flags the host sets; nothing moves by itself. */
public class Entity {
    protected Level level;
    protected final UUID uuid;
    private Vec3 position = new Vec3(0, 0, 0);
    private float xRot, yRot;
    public boolean alive = true, inWater, sprinting, sneaking;
    private final Random random = new Random();

    public Entity(Level level, UUID uuid) { this.level = level; this.uuid = uuid; }

    public UUID m_20148_() { return uuid; }
    public Level m_9236_() { return level; }
    /**
     * This is always null here, unlike Minecraft, which returns the server of the entity's level.
     */
    public MinecraftServer m_20194_() { return null; }
    public Vec3 m_20182_() { return position; }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public void setRot(float yaw, float pitch) { yRot = yaw; xRot = pitch; }
    public BlockPos m_20183_() { return BlockPos.containing(position); }
    public double m_20185_() { return position.f_82479_; }
    public double m_20186_() { return position.f_82480_; }
    public double m_20189_() { return position.f_82481_; }
    public float m_146909_() { return xRot; }
    /**
     * Eye height is fixed at 1.62 for every entity, unlike Minecraft, where it depends on the
     * entity type and pose.
     */
    public Vec3 m_146892_() { return position.m_82549_(new Vec3(0, 1.62, 0)); }
    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(yRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
    public Direction m_6350_() { return Direction.fromYaw(yRot); }
    public double m_20280_(Entity other) { return position.m_82557_(other.position); }
    public boolean m_6084_() { return alive; }
    public boolean m_5833_() { return false; }
    public boolean m_20069_() { return inWater; }
    public boolean m_20142_() { return sprinting; }
    public boolean m_6144_() { return sneaking; }
    public RandomSource m_217043_() { return random::nextLong; }
}
