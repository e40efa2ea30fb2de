/*
 * Runs the /bot commands through a Brigadier dispatcher built the way a server builds it, on a
 * TestWorld with ground. It checks the replies, the bot that joins, and the settings the bot ends
 * up with. Each test spawns Robo through the command and then reads it back from the player list.
 */
package com.raltevex.bot;

import static com.raltevex.bot.TestWorld.Y;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import org.junit.jupiter.api.Test;

class BotModTest {
    private final TestWorld world = new TestWorld().ground(2);
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    /**
     * The spawn point for every bot, checked later as the bot's position after spawning.
     */
    private final CommandSourceStack source = new CommandSourceStack(world.server, world.level, new Vec3(1.5, Y, 2.5));

    BotModTest() {
        // Forge constructs the @Mod class; the server then posts the event that builds its commands
        new BotMod();
        // Must come after new BotMod(); otherwise the listener is not on the bus and the
        // dispatcher stays empty.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    private FakeServerPlayer spawn(String name) throws CommandSyntaxException {
        assertEquals(1, dispatcher.execute("bot spawn " + name, source));
        // The cast holds because spawn always joins a FakeServerPlayer.
        return (FakeServerPlayer) world.server.m_6846_().m_11255_(name);
    }

    @Test
    void spawnJoinsASurvivalBotThatTicksInTheLevel() throws CommandSyntaxException {
        FakeServerPlayer bot = spawn("Robo");
        assertEquals("Spawned bot Robo", source.replies.get(0));
        assertTrue(world.level.m_6907_().contains(bot));
        assertEquals(GameType.SURVIVAL, bot.f_8941_.m_9290_());
        assertEquals(new Vec3(1.5, Y, 2.5).toString(), bot.m_20182_().toString());

        world.tick(3);
        // Three world ticks give a tick count of 3, showing the bot ticks once per world tick.
        assertEquals(3, bot.f_19797_);
    }

    @Test
    void settingCommandsReachTheBot() throws CommandSyntaxException {
        FakeServerPlayer bot = spawn("Robo");
        ServerPlayer steve = world.player("Steve", 0, 0);
        dispatcher.execute("bot wander Robo true", source);
        dispatcher.execute("bot hostile Robo true", source);
        dispatcher.execute("bot attackall Robo true", source);
        // The entity argument resolves Steve, and the reply shows his profile name.
        dispatcher.execute("bot target Robo Steve", source);
        assertTrue(bot.isWandering() && bot.isHostileAttackEnabled() && bot.isAttackAllPlayersEnabled());
        assertEquals(steve, bot.getTargetPlayer());
        assertEquals("Bot Robo: target Steve", source.replies.get(source.replies.size() - 1));

        dispatcher.execute("bot wander Robo false", source);
        assertFalse(bot.isWandering());
    }

    @Test
    void aNameThatIsNotABotFails() throws CommandSyntaxException {
        world.player("Steve", 0, 0);
        // Steve is a plain ServerPlayer, so the lookup fails just as it does for a missing name.
        assertEquals(0, dispatcher.execute("bot hostile Steve true", source));
        assertEquals(0, dispatcher.execute("bot wander Nobody true", source));
        // Index 1, because the failure for Steve added reply 0, so the missing name's error is the
        // second reply.
        assertEquals("Error: No bot named Nobody", source.replies.get(1));
    }
}
