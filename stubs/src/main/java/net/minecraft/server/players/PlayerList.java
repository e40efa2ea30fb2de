// Stand-in for Minecraft's PlayerList, not the real game: the server's players, and how one joins.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer player : players) {
            if (player.m_36316_().getName().equalsIgnoreCase(name)) return player;
        }
        return null;
    }

    public void m_11261_(Connection connection, ServerPlayer player) {
        // The connection is ignored; the game's join also loads saved player data and sends login
        // packets.
        players.add(player);
        player.f_8906_ = new ServerGamePacketListenerImpl();
        player.m_284548_().m_8834_(player);
    }
}
