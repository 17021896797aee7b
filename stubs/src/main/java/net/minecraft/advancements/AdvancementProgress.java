// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.Set;

public class AdvancementProgress {
    private final Set<String> required, done = new HashSet<>();

    public AdvancementProgress(Set<String> required) { this.required = required; }
    /** True when the criterion exists and was not yet done. */
    public boolean grant(String criterion) { return required.contains(criterion) && done.add(criterion); }
    public boolean m_8193_() { return !required.isEmpty() && done.containsAll(required); }
}
