// Stand-in for Minecraft's PacketFlow, not the real game: only the members this project calls.
package net.minecraft.network.protocol;

public enum PacketFlow {
    SERVERBOUND
}
