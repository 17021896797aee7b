// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        return root.addChild(command.build());
    }

    public CommandNode<S> findNode(Collection<String> path) {
        CommandNode<S> node = root;
        for (String name : path) {
            node = node.getChild(name);
            if (node == null) {
                return null;
            }
        }
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        // Brigadier's own dispatcher does not strip a leading slash; Minecraft's command layer
        // does that before dispatching.
        String line = input.startsWith("/") ? input.substring(1) : input;
        if (line.isEmpty()) {
            throw unknown(input);
        }
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        // Each node here consumes exactly one space-separated word, whereas Brigadier argument
        // types read from a string reader and may span spaces, as greedy strings do.
        for (String word : line.split(" ", -1)) {
            CommandNode<S> next = null;
            CommandSyntaxException firstError = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (child.isLiteral() && child.canUse(source) && child.getName().equals(word)) {
                    next = child;
                    break;
                }
            }
            if (next == null) {
                for (CommandNode<S> child : node.getChildren()) {
                    if (child.isLiteral() || !child.canUse(source)) {
                        continue;
                    }
                    try {
                        arguments.put(child.getName(), child.getType().parse(word));
                        next = child;
                        break;
                    } catch (CommandSyntaxException e) {
                        if (firstError == null) {
                            firstError = e;
                        }
                    }
                }
            }
            if (next == null) {
                throw firstError != null ? firstError : unknown(input);
            }
            node = next;
        }
        if (node.getCommand() == null) {
            throw unknown(input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private static CommandSyntaxException unknown(String input) {
        return new CommandSyntaxException("Unknown or incomplete command: " + input);
    }
}
