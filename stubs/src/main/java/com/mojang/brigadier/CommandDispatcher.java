// Stand-in for Mojang's Brigadier CommandDispatcher, not the real library: registers command trees and runs
// a typed line by walking its words through literals and arguments.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        Map<String, Object> arguments = new HashMap<>();
        // Words are split on spaces and each word takes the first child that matches, with no
        // backtracking; Brigadier reads with a StringReader, handles quoted strings and weighs
        // every matching branch.
        for (String word : input.trim().split(" +")) {
            ArgumentBuilder<S, ?> matched = null;
            for (ArgumentBuilder<S, ?> child : children) {
                Object value = child.match(word);
                if (value != null) {
                    arguments.put(child.getName(), value);
                    matched = child;
                    break;
                }
            }
            if (matched == null) throw new CommandSyntaxException("Unknown or incomplete command at '" + word + "'");
            node = matched;
            children = matched.getChildren();
        }
        if (node == null || node.getCommand() == null) throw new CommandSyntaxException("Incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
