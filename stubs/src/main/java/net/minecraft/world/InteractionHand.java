// Stand-in for Minecraft's InteractionHand, not the real game: only the members this project calls.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND
}
