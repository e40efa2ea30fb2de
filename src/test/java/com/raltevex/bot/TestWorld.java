/*
 * Builds a one-level test server where tests lay blocks, join bots and plain players, then advance
 * time. Blocks go in through set, which ground and pen also use, and entities join through the
 * server's player list. tick runs one server tick per step. give, count and crack are static
 * helpers for one player: count asks a fresh InventoryBehavior, and crack scans the packets
 * recorded as sent to that player.
 */
package com.raltevex.bot;

import com.mojang.authlib.GameProfile;
import com.raltevex.bot.behavior.InventoryBehavior;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.game.ClientboundBlockDestructionPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * A stand-in server with one level, where tests lay blocks and join bots and players. Feet stand
 * at y = 64, on ground at y = 63.
 */
public final class TestWorld {
    /**
     * This is foot level for every joined entity, and the ground helpers lay blocks one below it,
     * at Y - 1.
     */
    public static final int Y = 64;
    public final MinecraftServer server = new MinecraftServer();
    /**
     * Java runs field initializers in the order they are written, so the server must be declared
     * first; swapped, this line would read a null server.
     */
    public final ServerLevel level = server.m_129783_();

    // Grass from -r to r on x and z
    public TestWorld ground(int r) {
        // ground(r) covers a square (2r + 1) blocks wide, centred on x = 0 and z = 0: ground(6)
        // lays 13 by 13 = 169 blocks, and ground(0) lays only the block under (0, 0).
        for (int x = -r; x <= r; x++) {
            for (int z = -r; z <= r; z++) {
                set(x, Y - 1, z, Blocks.f_50440_);
            }
        }
        // Returns this so that calls can chain, as in new TestWorld().ground(6).
        return this;
    }

    // Ground under the bot's block and the one at +x, where tables and furnaces go, capped so that
    // the bot has nowhere to walk
    public TestWorld pen() {
        set(0, Y - 1, 0, Blocks.f_50440_);
        set(1, Y - 1, 0, Blocks.f_50440_);
        set(1, Y + 1, 0, Blocks.f_50493_);
        return this;
    }

    public void set(int x, int y, int z, Block block) {
        level.m_7731_(new BlockPos(x, y, z), block.m_49966_(), 3);
    }

    /**
     * Returns only the block type, not its state, so assertions compare against Blocks constants.
     */
    public Block block(int x, int y, int z) {
        return level.m_8055_(new BlockPos(x, y, z)).m_60734_();
    }

    // Joins a bot as /bot spawn does, in the middle of block (x, Y, z)
    public FakeServerPlayer bot(String name, int x, int z) {
        // Each join gets a random UUID, so two joins with the same name are still distinct
        // profiles.
        FakeServerPlayer bot = new FakeServerPlayer(server, level, new GameProfile(UUID.randomUUID(), name));
        // Adding 0.5 centres the bot in its block: bot("Robo", 1, 0) stands at (1.5, 64, 0.5).
        bot.m_7678_(x + 0.5, Y, z + 0.5, 0.0F, 0.0F);
        server.m_6846_().m_11261_(new Connection(PacketFlow.SERVERBOUND), bot);
        return bot;
    }

    /**
     * Unlike bot, this takes exact coordinates with no centring, so callers pass 3.5 to stand
     * mid-block.
     */
    public ServerPlayer player(String name, double x, double z) {
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), name));
        player.m_6034_(x, Y, z);
        server.m_6846_().m_11261_(new Connection(PacketFlow.SERVERBOUND), player);
        return player;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.m_5705_(() -> true);
        }
    }

    public static void give(ServerPlayer player, Item item, int count) {
        // A count above one stack's size is spread over several slots: 70 ends up in slots 0 and
        // 1, as InventoryBehaviorTest shows.
        player.m_150109_().m_36054_(new ItemStack(item, count));
    }

    public static int count(FakeServerPlayer bot, Item item) {
        return new InventoryBehavior().countItem(bot, item);
    }

    // The crack stage a player was last sent for a block (-1: none shown), or null if none was sent
    public static Integer crack(ServerPlayer player, BlockPos pos) {
        // Starting at null keeps "never sent" apart from a sent stage of -1.
        Integer stage = null;
        // Later packets overwrite earlier ones, so if stage 3 and then -1 were sent, the result is
        // -1.
        for (Packet packet : player.f_8906_.sent) {
            if (packet instanceof ClientboundBlockDestructionPacket d && d.pos().equals(pos)) stage = d.progress();
        }
        return stage;
    }
}
