// Stand-in for Mojang's Brigadier ArgumentType, not the real library: reads one typed word as a value.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /**
     * This takes a whole word; Brigadier's parse reads from a StringReader.
     */
    T parse(String word) throws CommandSyntaxException;
}
