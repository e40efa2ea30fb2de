// Stand-in for Minecraft's MinecraftServer, not the real game: one level and its players, ticked on demand.
package net.minecraft.server;

import java.util.function.BooleanSupplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld = new ServerLevel();

    public PlayerList m_6846_() {
        return playerList;
    }

    public ServerLevel m_129783_() {
        return overworld;
    }

    public void m_5705_(BooleanSupplier hasTimeLeft) {
        // Only this one level is ticked; the game's server tick also handles connections and other
        // levels.
        overworld.m_8793_(hasTimeLeft);
    }
}
