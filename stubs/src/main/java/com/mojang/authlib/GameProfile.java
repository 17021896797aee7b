// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
    public String getName() { return name; }
}
