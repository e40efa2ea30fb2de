/*
 * Ticks FakeServerPlayer bots in a TestWorld and checks what their tick does: the order the
 * behaviours run in, death and respawn, walking through a door to a target, breaking a spent
 * crafting table, and when drops are picked up. Positions are on level Y. Results show up as
 * blocks changing and as counts of items in the bot's inventory.
 */
package com.raltevex.bot;

import static com.raltevex.bot.TestWorld.Y;
import static com.raltevex.bot.TestWorld.count;
import static com.raltevex.bot.TestWorld.give;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltevex.bot.behavior.BehaviorManager;
import com.raltevex.bot.behavior.RecordingBehavior;
import com.raltevex.bot.behavior.mining.TreeMiner;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class FakeServerPlayerTest {
    private final TestWorld world = new TestWorld();

    @Test
    void serverTickRunsTheBehavioursInPriorityOrder() {
        BehaviorManager manager = world.bot("Robo", 0, 0).getBehaviorManager();
        // The ten behaviours registered by the constructor.
        assertEquals(10, manager.getBehaviorCount());
        List<String> calls = new ArrayList<>();
        manager.registerBehavior(new RecordingBehavior("low", 10, calls));
        manager.registerBehavior(new RecordingBehavior("high", 60, calls));
        manager.registerBehavior(new RecordingBehavior("middle", 45, calls));

        world.tick(2);
        // Registered as 10, 60, 45 but run as 60, 45, 10 on each tick, so the manager orders
        // behaviours by priority, highest first.
        assertEquals(List.of("high", "middle", "low", "high", "middle", "low"), calls);
    }

    @Test
    void deathResetsTheBehavioursAndTheBotRespawnsAtTheSpawn() {
        world.ground(4).set(3, Y, 0, Blocks.f_49999_);
        // Sets the spawn point the bot must return to.
        world.level.m_8733_(new BlockPos(-2, Y, -2), 0.0F);
        FakeServerPlayer bot = world.bot("Robo", 0, 0);
        bot.setWandering(true);
        List<String> calls = new ArrayList<>();
        bot.getBehaviorManager().registerBehavior(new RecordingBehavior("probe", 0, calls));
        world.tick(5);
        TreeMiner treeMiner = bot.getBehaviorManager().getBehavior(TreeMiner.class);
        // After five ticks, with Blocks.f_49999_ at (3, Y, 0), TreeMiner has picked it as its
        // target.
        assertEquals(new BlockPos(3, Y, 0), treeMiner.getTargetLog());

        bot.m_6469_(bot.m_269291_().m_269264_(), 100.0F);
        assertTrue(bot.m_21224_());
        assertNull(treeMiner.getTargetLog());
        // onDeath, reached from m_6667_, has already reset TreeMiner.
        assertEquals(0, treeMiner.getTreeBreakingTicks());
        world.tick(19);
        assertTrue(bot.m_21224_());
        // The last entry is still the death entry, because no tick is recorded while dead: m_8119_
        // returns early.
        assertEquals("probe death", calls.get(calls.size() - 1));
        world.tick(1);
        // Entries 0 to 4 are the five ticks before the blow. Then come the death entry and, on the
        // 20th dead tick, the respawn entry.
        assertEquals(List.of("probe death", "probe respawn"), calls.subList(5, 7));
        assertEquals(20.0F, bot.m_21223_());
        // The spawn cell (-2, Y, -2) holds the bot after respawn's +0.5 centring.
        assertEquals(new BlockPos(-2, Y, -2), bot.m_20183_());
    }

    @Test
    void walksAFoundPathToALogThroughADoorAndStopsInReach() {
        world.ground(9);
        for (int z = -4; z <= 4; z++) {
            // A two-high wall at x 3 with Blocks.f_50154_ at z 0 as its only gap, which the path
            // has to open.
            world.set(3, Y, z, z == 0 ? Blocks.f_50154_ : Blocks.f_50652_);
            world.set(3, Y + 1, z, z == 0 ? Blocks.f_50154_ : Blocks.f_50652_);
        }
        // Seen over the wall, out of reach from the start
        world.set(7, Y + 3, 0, Blocks.f_49999_);
        FakeServerPlayer bot = world.bot("Robo", 0, 0);
        bot.setWandering(true);

        world.tick(40);
        assertTrue(world.level.m_8055_(new BlockPos(3, Y, 0)).m_61143_(BlockStateProperties.f_61446_));
        // It stops near x 4 just past the wall, because walk halts as soon as the target is within
        // 5 blocks, not at the path's end.
        assertTrue(bot.m_20185_() > 3.9 && bot.m_20185_() < 4.5, "stopped at x " + bot.m_20185_());
        assertEquals(Blocks.f_49999_, world.block(7, Y + 3, 0));
        world.tick(60);
        // The 60 further ticks give it time to break the log from where it stands.
        assertEquals(Blocks.f_50016_, world.block(7, Y + 3, 0));
    }

    @Test
    void breaksTheUsedTableOnceItsToolsAreCraftedAndGetsItBackWhileWalkingOff() {
        world.pen();
        FakeServerPlayer bot = world.bot("Robo", 0, 0);
        bot.setWandering(true);
        give(bot, Items.f_41960_, 1);
        give(bot, Items.f_42647_, 5);
        // With these items it crafts at once. After 2 ticks, Blocks.f_50091_ is placed at (1, Y,
        // 0), and one each of Items.f_42422_ and Items.f_42420_ is held.
        give(bot, Items.f_42398_, 3);

        world.tick(2);
        assertEquals(Blocks.f_50091_, world.block(1, Y, 0));
        assertEquals(1, count(bot, Items.f_42422_));
        assertEquals(1, count(bot, Items.f_42420_));
        world.tick(20);
        // Once the tools are held, the placed block is broken within 20 ticks.
        assertEquals(Blocks.f_50016_, world.block(1, Y, 0));

        // Stone out of reach draws it off before the table's drop can be touched
        for (int x = -6; x <= -1; x++) {
            world.set(x, Y - 1, 0, Blocks.f_50440_);
        }
        world.set(-7, Y, 0, Blocks.f_50069_);
        world.tick(12);
        assertTrue(bot.m_20185_() < -1.5, "walked to x " + bot.m_20185_());
        // Holding one Items.f_41960_ again after walking away shows the broken block's drop came
        // back through the instant pickup, scheduled while it was still in reach.
        assertEquals(1, count(bot, Items.f_41960_));
    }

    @Test
    void collectsTheDropOfABlockBrokenFourBlocksAway() {
        // Only the block under the bot and the block under the stone are set, so no path joins
        // them. The drop can only arrive by the pickup from 4 blocks away.
        world.set(0, Y - 1, 0, Blocks.f_50440_);
        world.set(4, Y - 1, 0, Blocks.f_50440_);
        world.set(4, Y, 0, Blocks.f_50069_);
        FakeServerPlayer bot = world.bot("Robo", 0, 0);
        bot.setWandering(true);
        give(bot, Items.f_42427_, 1);

        world.tick(11);
        assertEquals(Blocks.f_50016_, world.block(4, Y, 0));
        world.tick(15);
        // The pickup is scheduled with a 10-tick delay, so 15 further ticks leave room for it, and
        // no item entity remains within 2 of the spot.
        assertEquals(1, count(bot, Items.f_42594_));
        assertTrue(world.level.m_45933_(bot, new AABB(new BlockPos(4, Y, 0)).m_82400_(2)).isEmpty());
    }

    @Test
    void leavesTheDropOfItsTargetBrokenOutOfItsReachByAnotherPlayer() {
        world.ground(9).set(9, Y, 0, Blocks.f_49999_);
        FakeServerPlayer bot = world.bot("Robo", 0, 0);
        bot.setWandering(true);
        // Other stands beside the log, 9 blocks from the bot, so the break happens outside the
        // bot's 5-block reach.
        ServerPlayer other = world.player("Other", 9.5, 1.5);
        world.tick(1);
        assertEquals(new BlockPos(9, Y, 0), bot.getBehaviorManager().getBehavior(TreeMiner.class).getTargetLog());

        world.level.m_46953_(new BlockPos(9, Y, 0), true, other);
        // Twenty ticks would cover the 10-tick pickup delay, yet nothing may arrive, because a
        // break out of reach is never scheduled.
        world.tick(20);
        // A picked log would be crafted into planks and a table at once
        assertEquals(0, count(bot, Items.f_41837_) + count(bot, Items.f_42647_) + count(bot, Items.f_41960_));
    }
}
