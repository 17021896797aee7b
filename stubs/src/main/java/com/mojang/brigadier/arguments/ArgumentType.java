// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;
}
