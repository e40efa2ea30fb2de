// Stand-in for Minecraft's ServerPlayerGameMode, not the real game: a player's game mode, survival at first.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    GameType gameModeForPlayer = GameType.SURVIVAL;

    public GameType m_9290_() {
        return gameModeForPlayer;
    }
}
