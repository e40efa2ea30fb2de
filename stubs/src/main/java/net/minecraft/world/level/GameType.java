// Stand-in for Minecraft's GameType, not the real game: only the members this project calls.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL,
    SPECTATOR
}
