// Stand-in for Minecraft's Connection, not the real game: a player's network link, which carries nothing here.
package net.minecraft.network;

import net.minecraft.network.protocol.PacketFlow;

public class Connection {
    public Connection(PacketFlow receiving) {
    }
}
