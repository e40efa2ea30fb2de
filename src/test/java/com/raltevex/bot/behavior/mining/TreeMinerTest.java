/*
 * Tests the tree miner's log choice, its stop at eight logs, its wait while hurt and its timeout
 * for logs it can't reach. Each test lays its blocks and then calls join, which spawns the bot
 * with wandering on and fetches the TreeMiner from the bot's own manager.
 */
package com.raltevex.bot.behavior.mining;

import static com.raltevex.bot.TestWorld.Y;
import static com.raltevex.bot.TestWorld.count;
import static com.raltevex.bot.TestWorld.crack;
import static com.raltevex.bot.TestWorld.give;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltevex.bot.FakeServerPlayer;
import com.raltevex.bot.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class TreeMinerTest {
    private final TestWorld world = new TestWorld();
    private FakeServerPlayer bot;
    private TreeMiner treeMiner;

    private void join() {
        bot = world.bot("Robo", 0, 0);
        bot.setWandering(true);
        treeMiner = bot.getBehaviorManager().getBehavior(TreeMiner.class);
    }

    @Test
    void chopsVisibleLogsUntilEightAreHeldClearingLeavesOnTheWay() {
        world.ground(5);
        // Three logs are stacked at x = 3, and a leaf block at (2, Y, 0) stands between the bot
        // and the trunk.
        for (int y = Y; y <= Y + 2; y++) world.set(3, y, 0, Blocks.f_49999_);
        world.set(2, Y, 0, Blocks.f_50050_);
        join();
        // A wooden pickaxe is held, so crafting leaves the logs alone
        give(bot, Items.f_42422_, 1);
        give(bot, Items.f_41837_, 6);

        world.tick(1);
        // The leaves are cleared on the first tick.
        assertEquals(Blocks.f_50016_, world.block(2, Y, 0));
        world.tick(200);
        // 6 given plus 2 chopped makes 8, so the top log stays.
        assertEquals(8, count(bot, Items.f_41837_));
        assertEquals(Blocks.f_49999_, world.block(3, Y + 2, 0));
        assertTrue(treeMiner.hasWoodenToolsBackup());
        // The eighth log came in while it was breaking the last one, which it leaves uncracked
        assertEquals(-1, crack(bot, new BlockPos(3, Y + 2, 0)));
        assertFalse(treeMiner.isActive());
    }

    @Test
    void waitsWhileHurtThenResumesTheSavedLog() {
        world.ground(5).set(4, Y, 0, Blocks.f_49999_);
        join();
        world.tick(1);
        assertEquals(new BlockPos(4, Y, 0), treeMiner.getTargetLog());

        // 19 of 20 health counts as hurt. Within 70 ticks the target log is dropped and the log is
        // still whole.
        bot.m_21153_(19.0F);
        world.tick(70);
        assertNull(treeMiner.getTargetLog());
        assertEquals(Blocks.f_49999_, world.block(4, Y, 0));
        // This new log is 2 blocks away, nearer than the saved one 4 away, yet after healing the
        // bot goes back to (4, Y, 0).
        world.set(0, Y, 2, Blocks.f_49999_);
        bot.m_21153_(20.0F);
        world.tick(1);
        assertEquals(new BlockPos(4, Y, 0), treeMiner.getTargetLog());
    }

    @Test
    void blacklistsAnUnreachableLogAfterTheTimeout() {
        world.set(0, Y - 1, 0, Blocks.f_50440_);
        // This log sits three blocks up with no ground leading to it, so the bot can't reach it.
        world.set(7, Y + 3, 0, Blocks.f_49999_);
        join();

        world.tick(299);
        // The target is held through tick 299 and dropped at tick 300. It is not picked again
        // during the 50 ticks after.
        assertEquals(new BlockPos(7, Y + 3, 0), treeMiner.getTargetLog());
        world.tick(1);
        assertNull(treeMiner.getTargetLog());
        world.tick(50);
        assertNull(treeMiner.getTargetLog());
    }
}
