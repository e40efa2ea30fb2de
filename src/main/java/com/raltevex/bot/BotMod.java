/*
 * Registers the /bot command tree with Brigadier when Forge posts RegisterCommandsEvent, so the
 * constructor must run before that event is posted. spawn creates a FakeServerPlayer at the
 * command source's position and adds it through the player list. Every other subcommand goes
 * through applySetting, which finds a bot by name and hands the parsed value to one of
 * FakeServerPlayer's setters. Each command returns 1 on success and 0 when no bot has that name.
 */
package com.raltevex.bot;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The mod's start: registers the /bot commands that spawn bots and set what they do.
 */
@Mod(BotMod.MOD_ID)
public class BotMod {
    public static final String MOD_ID = "bot";

    public BotMod() {
        // Forge reads the event type from the method's parameter, so this listener receives only
        // RegisterCommandsEvent.
        MinecraftForge.EVENT_BUS.addListener(this::registerCommands);
    }

    private void registerCommands(RegisterCommandsEvent event) {
        // The subcommands are spawn <name> and target <name> <player>, plus the boolean settings
        // wander, attackall and hostile, which booleanSetting builds.
        event.getDispatcher().register(Commands.m_82127_("bot")
            .then(Commands.m_82127_("spawn")
                .then(Commands.m_82129_("name", StringArgumentType.word())
                    .executes(context -> spawn(context.getSource(), StringArgumentType.getString(context, "name")))))
            .then(booleanSetting("wander", FakeServerPlayer::setWandering))
            .then(Commands.m_82127_("target")
                .then(Commands.m_82129_("name", StringArgumentType.word())
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(context -> applySetting(context.getSource(), StringArgumentType.getString(context, "name"),
                            "target", EntityArgument.m_91474_(context, "player"), FakeServerPlayer::setTargetPlayer)))))
            .then(booleanSetting("attackall", FakeServerPlayer::setAttackAllPlayersEnabled))
            .then(booleanSetting("hostile", FakeServerPlayer::setHostileAttackEnabled)));
    }

    // /bot <setting> <name> <true|false>
    private static ArgumentBuilder<CommandSourceStack, ?> booleanSetting(String setting, BiConsumer<FakeServerPlayer, Boolean> setter) {
        // One builder serves every true/false setting, and the setting word is reused in the
        // reply, as in "Bot Robo: hostile true".
        return Commands.m_82127_(setting)
            .then(Commands.m_82129_("name", StringArgumentType.word())
                .then(Commands.m_82129_("value", BoolArgumentType.bool())
                    .executes(context -> applySetting(context.getSource(), StringArgumentType.getString(context, "name"),
                        setting, BoolArgumentType.getBool(context, "value"), setter))));
    }

    private static int spawn(CommandSourceStack source, String name) {
        MinecraftServer server = source.m_81377_();
        // The UUID is derived from the name, so the same name always yields the same id. Spawning
        // Robo twice gives two bots that share one UUID.
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        FakeServerPlayer bot = new FakeServerPlayer(server, source.m_81372_(), new GameProfile(id, name));
        Vec3 pos = source.m_81371_();
        // Placed at the source's exact position with both angles 0. BotModTest checks that a
        // source at 1.5, Y, 2.5 puts the bot there.
        bot.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, 0.0F, 0.0F);
        bot.m_143403_(GameType.SURVIVAL);
        // Joins as a player does, with a connection that no client is on
        server.m_6846_().m_11261_(new Connection(PacketFlow.SERVERBOUND), bot);
        source.m_288197_(() -> Component.m_237113_("Spawned bot " + name), true);
        // Brigadier takes this as the command's result, which the tests assert to be 1.
        return 1;
    }

    /**
     * Generic in the value, so the Boolean settings and the ServerPlayer target share one lookup
     * and one reply.
     */
    private static <T> int applySetting(CommandSourceStack source, String name, String setting, T value, BiConsumer<FakeServerPlayer, T> setter) {
        ServerPlayer player = source.m_81377_().m_6846_().m_11255_(name);
        // A real player with that name fails just as an unknown name does, since only a
        // FakeServerPlayer passes this check.
        if (!(player instanceof FakeServerPlayer bot)) {
            source.m_81352_(Component.m_237113_("No bot named " + name));
            return 0;
        }
        setter.accept(bot, value);
        // A player target is shown by its name, and a Boolean prints as true or false.
        String shown = value instanceof ServerPlayer target ? target.m_36316_().getName() : String.valueOf(value);
        source.m_288197_(() -> Component.m_237113_("Bot " + name + ": " + setting + " " + shown), true);
        return 1;
    }
}
