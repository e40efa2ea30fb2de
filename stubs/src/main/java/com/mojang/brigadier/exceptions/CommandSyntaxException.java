// Stand-in for Mojang's Brigadier CommandSyntaxException, not the real library: a typed line that doesn't parse.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
