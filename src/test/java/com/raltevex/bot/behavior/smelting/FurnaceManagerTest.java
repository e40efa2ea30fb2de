/*
 * Runs a bot's furnace work in a TestWorld and checks blocks, furnace slots and inventories after
 * fixed tick counts. JUnit builds a new instance for each test, so each test gets its own pen, bot
 * and starting stock, then adds fuel, ingots or a standing furnace before ticking. The furnace's
 * slots are read as 0 for input, 1 for fuel and 2 for output.
 */
package com.raltevex.bot.behavior.smelting;

import static com.raltevex.bot.TestWorld.Y;
import static com.raltevex.bot.TestWorld.count;
import static com.raltevex.bot.TestWorld.give;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.raltevex.bot.FakeServerPlayer;
import com.raltevex.bot.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import org.junit.jupiter.api.Test;

class FurnaceManagerTest {
    private final TestWorld world = new TestWorld().pen();
    private final FakeServerPlayer bot = world.bot("Robo", 0, 0);

    // Raw iron to smelt, cobblestone for a furnace and a pickaxe to break it with; each test adds
    // its fuel
    FurnaceManagerTest() {
        bot.setWandering(true);
        // Faces the furnace: standing by it is not being stuck, so it must not break it
        bot.m_146922_(-90.0F);
        give(bot, Items.f_151050_, 3);
        give(bot, Items.f_42594_, 8);
        give(bot, Items.f_42427_, 1);
    }

    @Test
    void craftsPlacesFeedsEmptiesAndBreaksTheFurnaceItFaces() {
        give(bot, Items.f_42413_, 1);

        // Three ticks are enough to craft, place and load the furnace: all eight furnace materials
        // are spent and the three items to smelt sit in slot 0.
        world.tick(3);
        assertEquals(Blocks.f_50094_, world.block(1, Y, 0));
        assertEquals(0, count(bot, Items.f_42594_));
        FurnaceBlockEntity furnace = (FurnaceBlockEntity) world.level.m_7702_(new BlockPos(1, Y, 0));
        assertEquals(3, furnace.m_8020_(0).m_41613_());
        assertEquals(0, count(bot, Items.f_151050_) + count(bot, Items.f_42413_));

        // Three ingots at 200 ticks each, collected every 40 ticks
        world.tick(700);
        // 700 ticks leave 100 beyond the 3 × 200 = 600 of smelting for the last collection and for
        // breaking the furnace.
        assertEquals(3, count(bot, Items.f_42416_));
        assertEquals(Blocks.f_50016_, world.block(1, Y, 0));
        assertEquals(1, count(bot, Items.f_41962_));
    }

    @Test
    void emptiesAndBreaksTheFurnaceOnceTheEighthIngotIsInWithSpareCoalLeft() {
        give(bot, Items.f_42416_, 7);
        give(bot, Items.f_42413_, 5);

        // One coal burns all three; the spare coal drops from the broken furnace and is picked up
        world.tick(800);
        // The 7 ingots given plus the 3 smelted make 10; of the 5 fuel given, 1 burns and the
        // other 4 come back.
        assertEquals(10, count(bot, Items.f_42416_));
        assertEquals(4, count(bot, Items.f_42413_));
        assertEquals(Blocks.f_50016_, world.block(1, Y, 0));
        assertEquals(1, count(bot, Items.f_41962_));
    }

    // A furnace already standing by the bot, which it uses once it has a furnace of its own to hand
    private FurnaceBlockEntity nearbyFurnace() {
        world.set(1, Y, 0, Blocks.f_50094_);
        give(bot, Items.f_42413_, 1);
        return (FurnaceBlockEntity) world.level.m_7702_(new BlockPos(1, Y, 0));
    }

    @Test
    void addsItsCoalToTheCoalAFurnaceHolds() {
        FurnaceBlockEntity furnace = nearbyFurnace();
        furnace.m_6836_(1, new ItemStack(Items.f_42413_, 5));

        // Six coal, one of them burning
        world.tick(3);
        // Slot 1 held 5 and gets the bot's 1, making 6; one is taken to start burning, which
        // leaves 5.
        assertEquals(5, furnace.m_8020_(1).m_41613_());
        assertEquals(0, count(bot, Items.f_42413_));
    }

    @Test
    void leavesTheIngotsAFullInventoryCannotTakeInTheFurnace() {
        FurnaceBlockEntity furnace = nearbyFurnace();
        furnace.m_6836_(2, new ItemStack(Items.f_42416_, 3));
        for (int i = 0; i < 32; i++) give(bot, Items.f_42383_, 1);

        world.tick(3);
        // With no free room the bot takes nothing, so all 3 ingots stay in the output slot.
        assertEquals(0, count(bot, Items.f_42416_));
        assertEquals(3, furnace.m_8020_(2).m_41613_());
    }
}
