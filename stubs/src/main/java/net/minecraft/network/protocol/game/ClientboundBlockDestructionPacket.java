// Stand-in for Minecraft's ClientboundBlockDestructionPacket, not the real game: a block's crack stage (0-9, -1 = none).
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;

public record ClientboundBlockDestructionPacket(int id, BlockPos pos, int progress) implements Packet {
}
