// Stand-in for Minecraft's Packet, not the real game: a message the server sends a client.
package net.minecraft.network.protocol;

public interface Packet {
}
