// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new HashMap<>();

    public CompoundTag m_128469_(String key) { return values.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    public long m_128454_(String key) { return values.get(key) instanceof Long l ? l : 0L; }
    public boolean m_128471_(String key) { return values.get(key) instanceof Boolean b && b; }
    public boolean m_128441_(String key) { return values.containsKey(key); }
    public String m_128461_(String key) { return values.get(key) instanceof String s ? s : ""; }
    public void m_128356_(String key, long value) { values.put(key, value); }
    public void m_128379_(String key, boolean value) { values.put(key, value); }
    public void m_128359_(String key, String value) { values.put(key, value); }
    public Tag m_128365_(String key, Tag value) { values.put(key, value); return value; }
    /** A deep copy, as writing the tag to a player file and reading it back would give. */
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, v instanceof CompoundTag c ? c.copy() : v));
        return copy;
    }
    @Override public String toString() { return values.toString(); }
}
