// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class Vec3 {
    public final double f_82479_, f_82480_, f_82481_;

    public Vec3(double x, double y, double z) { f_82479_ = x; f_82480_ = y; f_82481_ = z; }
    public static Vec3 m_82512_(BlockPos pos) { return new Vec3(pos.x() + .5, pos.y() + .5, pos.z() + .5); }
    public double m_82557_(Vec3 o) { return m_82546_(o).m_82556_(); }
    public Vec3 m_82546_(Vec3 o) { return new Vec3(f_82479_ - o.f_82479_, f_82480_ - o.f_82480_, f_82481_ - o.f_82481_); }
    public Vec3 m_82549_(Vec3 o) { return new Vec3(f_82479_ + o.f_82479_, f_82480_ + o.f_82480_, f_82481_ + o.f_82481_); }
    public Vec3 m_82490_(double f) { return new Vec3(f_82479_ * f, f_82480_ * f, f_82481_ * f); }
    public double m_82556_() { return f_82479_ * f_82479_ + f_82480_ * f_82480_ + f_82481_ * f_82481_; }
    public Vec3 m_82541_() { double l = Math.sqrt(m_82556_()); return l < 1e-4 ? new Vec3(0, 0, 0) : m_82490_(1 / l); }
    /**
     * Coordinates are rounded to one decimal, unlike Minecraft, which prints each coordinate in
     * full.
     */
    @Override public String toString() { return String.format(java.util.Locale.ROOT, "(%.1f, %.1f, %.1f)", f_82479_, f_82480_, f_82481_); }
}
