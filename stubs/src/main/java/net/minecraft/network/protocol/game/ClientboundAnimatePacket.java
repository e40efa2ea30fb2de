// Stand-in for Minecraft's ClientboundAnimatePacket, not the real game: an entity's animation (0 = swing).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public record ClientboundAnimatePacket(int id, int action) implements Packet {
    public ClientboundAnimatePacket(Entity entity, int action) {
        this(entity.m_19879_(), action);
    }
}
