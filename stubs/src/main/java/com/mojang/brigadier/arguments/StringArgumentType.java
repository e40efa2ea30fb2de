// Stand-in for Mojang's Brigadier StringArgumentType, not the real library: only the members this project calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class StringArgumentType {
    public static ArgumentType<String> word() {
        // Any word is accepted here; Brigadier's word() reads only unquoted-string characters.
        return word -> word;
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }
}
