/*
 * Runs the bot's crafting with items given directly, and checks results by item counts and by the
 * block at (1, Y, 0), the spot where a placed table goes. The constructor runs before every test,
 * because JUnit makes a new instance per test, so wandering is on in all of them.
 */
package com.raltevex.bot.behavior.crafting;

import static com.raltevex.bot.TestWorld.Y;
import static com.raltevex.bot.TestWorld.count;
import static com.raltevex.bot.TestWorld.give;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.raltevex.bot.FakeServerPlayer;
import com.raltevex.bot.TestWorld;

import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class CraftingBehaviorTest {
    /**
     * pen leaves (1, Y, 0) open but capped, so a table can go there while the bot stays on its own
     * block.
     */
    private final TestWorld world = new TestWorld().pen();
    private final FakeServerPlayer bot = world.bot("Robo", 0, 0);

    CraftingBehaviorTest() {
        bot.setWandering(true);
    }

    @Test
    void aLogBecomesPlanksAndACraftingTable() {
        give(bot, Items.f_41838_, 2);
        give(bot, Items.f_42700_, 1);

        world.tick(1);
        // One of the two logs is used, the planks end where they began at 1, and one table is
        // made.
        assertEquals(1, count(bot, Items.f_41838_));
        assertEquals(1, count(bot, Items.f_42700_));
        assertEquals(1, count(bot, Items.f_41960_));
    }

    @Test
    void threeLogsAloneGiveAWoodenPickaxeAndSwordAtThePlacedTable() {
        give(bot, Items.f_41837_, 3);

        // Six ticks are enough to place the table at (1, Y, 0), craft both wooden tools and use up
        // all three logs.
        world.tick(6);
        assertEquals(Blocks.f_50091_, world.block(1, Y, 0));
        assertEquals(1, count(bot, Items.f_42422_));
        assertEquals(1, count(bot, Items.f_42420_));
        assertEquals(0, count(bot, Items.f_41837_));
    }

    @Test
    void walksToATableTooFarAwayToCraftAtAndCraftsThere() {
        // ground(10) also covers the pen blocks, and the table 8 blocks away along z is reached
        // within 100 ticks.
        world.ground(10).set(0, Y, 8, Blocks.f_50091_);
        give(bot, Items.f_42647_, 8);
        give(bot, Items.f_42398_, 4);

        world.tick(100);
        assertEquals(1, count(bot, Items.f_42422_));
        assertEquals(1, count(bot, Items.f_42420_));
        // Once both tools exist, crafting reports inactive.
        assertFalse(bot.getBehaviorManager().getBehavior(CraftingBehavior.class).isActive());
    }

    @Test
    void cobblestoneAndSticksGiveStoneToolsAtANearbyTable() {
        world.set(-1, Y, 0, Blocks.f_50091_);
        // A table already at (-1, Y, 0) is used, with none placed. Together the three tools use
        // all 6 cobblestone and all 5 sticks.
        give(bot, Items.f_42422_, 1);
        give(bot, Items.f_42594_, 6);
        give(bot, Items.f_42398_, 5);

        world.tick(1);
        assertEquals(1, count(bot, Items.f_42425_));
        assertEquals(1, count(bot, Items.f_42427_));
        assertEquals(1, count(bot, Items.f_42426_));
        assertEquals(0, count(bot, Items.f_42594_) + count(bot, Items.f_42398_));
    }

    @Test
    void eachStoneToolTakesOnlyTheSticksTheOnesBeforeItLeft() {
        world.set(-1, Y, 0, Blocks.f_50091_);
        give(bot, Items.f_42422_, 1);
        give(bot, Items.f_42594_, 6);
        give(bot, Items.f_42398_, 2);

        world.tick(1);
        // With 2 sticks only f_42425_ is made, taking 2 cobblestone and 1 stick (6 to 4, 2 to 1).
        // The one stick left covers neither of the other tools.
        assertEquals(1, count(bot, Items.f_42425_));
        assertEquals(0, count(bot, Items.f_42427_) + count(bot, Items.f_42426_));
        assertEquals(4, count(bot, Items.f_42594_));
        assertEquals(1, count(bot, Items.f_42398_));
    }

    @Test
    void withTheOneStickTheWoodenToolsLeaveItPlacesNoTableForStoneTools() {
        give(bot, Items.f_42422_, 1);
        give(bot, Items.f_42420_, 1);
        give(bot, Items.f_42398_, 1);
        give(bot, Items.f_42594_, 8);
        give(bot, Items.f_41960_, 1);

        for (int tick = 0; tick < 60; tick++) {
            // Checking after every tick would also catch a table that was placed and taken down
            // again within the 60 ticks.
            world.tick(1);
            assertEquals(Blocks.f_50016_, world.block(1, Y, 0));
        }
        // The table item is still held, so it was never placed.
        assertEquals(1, count(bot, Items.f_41960_));
    }

    @Test
    void eightIngotsAndFiveSticksGiveIronToolsAtAPlacedTableThatIsThenBroken() {
        give(bot, Items.f_42416_, 8);
        give(bot, Items.f_42398_, 5);
        give(bot, Items.f_41960_, 1);

        // Within two ticks the table is placed and all three iron tools are made from the 8
        // ingots.
        world.tick(2);
        assertEquals(Blocks.f_50091_, world.block(1, Y, 0));
        assertEquals(1, count(bot, Items.f_42383_));
        assertEquals(1, count(bot, Items.f_42385_));
        assertEquals(1, count(bot, Items.f_42386_));
        assertEquals(0, count(bot, Items.f_42416_));
        // The table stands for 19 more ticks and is gone on the next, 22 ticks after the first
        // tick.
        world.tick(19);
        assertEquals(Blocks.f_50091_, world.block(1, Y, 0));
        world.tick(1);
        assertEquals(Blocks.f_50016_, world.block(1, Y, 0));
    }
}
