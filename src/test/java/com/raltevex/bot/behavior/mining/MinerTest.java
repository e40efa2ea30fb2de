/*
 * Tests the stone and ore miners on single target blocks. Each target sits on its own ground
 * block, so the bot mines from where it stands and drops land on ground. Break times are checked
 * tick by tick: one tick early the block is still whole, and on the next it has become f_50016_.
 */
package com.raltevex.bot.behavior.mining;

import static com.raltevex.bot.TestWorld.Y;
import static com.raltevex.bot.TestWorld.count;
import static com.raltevex.bot.TestWorld.crack;
import static com.raltevex.bot.TestWorld.give;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltevex.bot.FakeServerPlayer;
import com.raltevex.bot.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class MinerTest {
    private final TestWorld world = new TestWorld();
    private final FakeServerPlayer bot = world.bot("Robo", 0, 0);

    // Ground under the bot, and under each target for its drop, with no way to walk between them
    MinerTest() {
        world.set(0, Y - 1, 0, Blocks.f_50440_);
        bot.setWandering(true);
    }

    /**
     * Lays ground under (x, z) and puts the block at foot level on top of it.
     */
    private void target(int x, int z, Block block) {
        world.set(x, Y - 1, z, Blocks.f_50440_);
        world.set(x, Y, z, block);
    }

    @Test
    void stoneMinerTakesTheNearestStoneAtFootLevelOrAboveUntilThirtyTwoCobblestone() {
        // This stone sits at Y - 1 and is nearer the bot than either target, yet it is left whole,
        // so only stone at foot level or above is mined.
        world.set(1, Y - 1, 1, Blocks.f_50069_);
        target(0, 2, Blocks.f_50069_);
        target(0, 3, Blocks.f_50069_);
        // The pickaxe is placed in slot 3, and 31 cobblestone means one more reaches the cap of
        // 32.
        bot.m_150109_().m_6836_(3, new ItemStack(Items.f_42422_));
        give(bot, Items.f_42594_, 31);

        // Hardness 1.5 * 30 / 2.0 (wooden pickaxe) = 22 ticks
        world.tick(21);
        // Slot 3 is selected while the bot breaks the stone.
        assertEquals(3, bot.m_150109_().f_35977_);
        assertEquals(Blocks.f_50069_, world.block(0, Y, 2));
        world.tick(1);
        assertEquals(Blocks.f_50016_, world.block(0, Y, 2));
        // After 100 more ticks the count is exactly 32 and the second stone is untouched, so
        // mining stops at the cap.
        world.tick(100);
        assertEquals(32, count(bot, Items.f_42594_));
        assertEquals(Blocks.f_50069_, world.block(0, Y, 3));
        assertEquals(Blocks.f_50069_, world.block(1, Y - 1, 1));
        assertTrue(bot.getBehaviorManager().getBehavior(StoneMiner.class).hasStoneToolsBackup());
    }

    @Test
    void oreMinersNeedTheirPickaxeAndStopAtTheirCap() {
        target(0, 2, Blocks.f_49997_);
        target(0, 3, Blocks.f_49997_);
        target(2, 0, Blocks.f_49996_);
        give(bot, Items.f_42422_, 1);
        // 63 coal plus the first ore's drop makes 64, the cap.
        give(bot, Items.f_42413_, 63);

        // Coal ore: 3.0 * 30 / 2.0 = 45 ticks with a wooden pickaxe, which iron ore won't take
        world.tick(44);
        assertEquals(Blocks.f_49997_, world.block(0, Y, 2));
        world.tick(1);
        assertEquals(Blocks.f_50016_, world.block(0, Y, 2));
        world.tick(100);
        assertEquals(64, count(bot, Items.f_42413_));
        assertEquals(Blocks.f_49997_, world.block(0, Y, 3));
        // The 64th coal came in while it was breaking the second ore, which it leaves uncracked
        assertEquals(-1, crack(bot, new BlockPos(0, Y, 3)));
        // At the cap the coal miner reports inactive.
        assertFalse(bot.getBehaviorManager().getBehavior(CoalOreMiner.class).isActive());
        // The iron ore is left whole while only a wooden pickaxe is held.
        assertEquals(Blocks.f_49996_, world.block(2, Y, 0));

        // Iron ore: 3.0 * 30 / 4.0 = 22 ticks with a stone pickaxe
        give(bot, Items.f_42427_, 1);
        world.tick(21);
        // One tick short of 22 the iron ore is still whole.
        assertEquals(Blocks.f_49996_, world.block(2, Y, 0));
        world.tick(1);
        assertEquals(Blocks.f_50016_, world.block(2, Y, 0));
    }
}
