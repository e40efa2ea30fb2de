// Stand-in for Minecraft's ServerPlayer, not the real game: a player on the server, with its connection and game mode.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl f_8906_;
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
    }

    public boolean m_143403_(GameType gameMode) {
        if (f_8941_.gameModeForPlayer == gameMode) return false;
        // Only the field changes here; the game also updates abilities and notifies the client.
        f_8941_.gameModeForPlayer = gameMode;
        return true;
    }

    @Override
    public boolean m_5833_() {
        return f_8941_.m_9290_() == GameType.SPECTATOR;
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }
}
