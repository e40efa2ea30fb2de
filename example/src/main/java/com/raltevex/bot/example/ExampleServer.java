/*
 * Builds a small level, loads BotMod through the same event a server posts, spawns a bot named
 * Robo by command and turns on its hostile and wander settings, then ticks the server 3000 times
 * and prints the bot's state. The layout puts things for the bot's behaviours to act on near the
 * spawn point at 0.5, 64, 0.5: a column of Blocks.f_49999_ ringed by Blocks.f_50050_, a wall of
 * Blocks.f_50652_ with Blocks.f_50154_ at z 0, three blocks at x -4, and a Zombie. Steve joins
 * only so the packets sent to his connection can be read at the end.
 */
package com.raltevex.bot.example;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.raltevex.bot.BotMod;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.game.ClientboundBlockDestructionPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;

/**
 * Plays the server for a short run of the mod on the stand-in Minecraft in stubs/: lays a small
 * world, loads the mod, types the player's commands, ticks, and prints what the bot did.
 */
public class ExampleServer {
    public static void main(String[] args) throws CommandSyntaxException {
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.m_129783_();
        // The floor spans x and z from -12 to 12 at y 63, 625 blocks, so everything placed at y 64
        // stands on it.
        for (int x = -12; x <= 12; x++) {
            for (int z = -12; z <= 12; z++) {
                place(level, x, 63, z, Blocks.f_50440_);
            }
        }
        // A tree behind a wall with a door, the zombie beside the spawn, rock in reach
        for (int y = 64; y <= 68; y++) place(level, 7, y, 0, Blocks.f_49999_);
        for (int x = 6; x <= 8; x++) {
            for (int z = -1; z <= 1; z++) {
                // Fills the 3 by 3 square at y 67 round the column, except the column's own cell
                // at (7, 0).
                if (x != 7 || z != 0) place(level, x, 67, z, Blocks.f_50050_);
            }
        }
        for (int z = -3; z <= 3; z++) {
            // Two blocks high at x 4 from z -3 to 3. Only z 0 gets Blocks.f_50154_, the block
            // whose f_61446_ property is printed at the end.
            for (int y = 64; y <= 65; y++) place(level, 4, y, z, z == 0 ? Blocks.f_50154_ : Blocks.f_50652_);
        }
        place(level, -4, 64, 3, Blocks.f_50069_);
        place(level, -4, 64, 4, Blocks.f_49997_);
        place(level, -4, 64, 5, Blocks.f_49996_);
        Zombie zombie = new Zombie(level);
        zombie.m_6034_(1.5, 64, 2.5);
        level.m_7967_(zombie);
        ServerPlayer steve = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), "Steve"));
        steve.m_6034_(-8.5, 64, -8.5);
        // Joins through the player list like any player, so the packets meant for him are recorded
        // on his connection.
        server.m_6846_().m_11261_(new Connection(PacketFlow.SERVERBOUND), steve);

        // Forge constructs the @Mod class, then the server posts the event that builds its commands
        new BotMod();
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        // The bot is spawned at this source's position, and every command's reply is appended to
        // source.replies.
        CommandSourceStack source = new CommandSourceStack(server, level, new Vec3(0.5, 64, 0.5));
        for (String command : List.of("bot spawn Robo", "bot hostile Robo true", "bot wander Robo true")) {
            dispatcher.execute(command, source);
            // Both spawn and applySetting add a reply whether they succeed or fail, so the last
            // reply belongs to this command. A command that fails to parse throws
            // CommandSyntaxException out of main instead.
            System.out.println("/" + command + " -> " + source.replies.get(source.replies.size() - 1));
        }

        // Found by name in the player list, the same way applySetting finds it.
        ServerPlayer bot = server.m_6846_().m_11255_("Robo");
        for (int tick = 1; tick <= 3000; tick++) {
            server.m_5705_(() -> true);
            // Every 300 ticks, so the 3000-tick run prints ten lines.
            if (tick % 300 == 0) {
                System.out.printf("tick %4d: bot at %s, zombie health %.0f, inventory %s%n",
                    tick, bot.m_20182_(), zombie.m_21223_(), contents(bot.m_150109_()));
            }
        }
        System.out.println("door open: " + level.m_8055_(new BlockPos(4, 64, 0)).m_61143_(BlockStateProperties.f_61446_));
        System.out.println("blocks broken (as Steve's client was told):");
        // Only destruction packets with progress -1 are listed, one line per packet's position.
        steve.f_8906_.sent.stream()
            .filter(p -> p instanceof ClientboundBlockDestructionPacket d && d.progress() == -1)
            .forEach(p -> System.out.println("  " + ((ClientboundBlockDestructionPacket) p).pos()));
    }

    private static void place(ServerLevel level, int x, int y, int z, Block block) {
        level.m_7731_(new BlockPos(x, y, z), block.m_49966_(), 3);
    }

    /**
     * Lists each slot from 0 to m_6643_() - 1 whose stack is not m_41619_, in slot order. An
     * inventory with nothing in it gives an empty list.
     */
    private static List<String> contents(Inventory inventory) {
        List<String> stacks = new ArrayList<>();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            if (!inventory.m_8020_(i).m_41619_()) stacks.add(inventory.m_8020_(i).toString());
        }
        return stacks;
    }
}
