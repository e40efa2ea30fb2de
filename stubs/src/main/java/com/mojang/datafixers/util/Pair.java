// Stand-in for Mojang's DataFixerUpper Pair, not the real library: only the members this project calls.
package com.mojang.datafixers.util;

/**
 * The accessors here are first() and second(), not DataFixerUpper's getFirst() and getSecond().
 */
public record Pair<F, S>(F first, S second) {
    public static <F, S> Pair<F, S> of(F first, S second) {
        return new Pair<>(first, second);
    }
}
