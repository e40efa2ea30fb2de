/*
 * Calls InventoryBehavior helpers directly on a joined bot, using the instance registered in the
 * bot's own manager. Results are read from the return values, the selected hotbar index and
 * per-slot counts.
 */
package com.raltevex.bot.behavior;

import static com.raltevex.bot.TestWorld.give;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltevex.bot.FakeServerPlayer;
import com.raltevex.bot.TestWorld;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class InventoryBehaviorTest {
    private final FakeServerPlayer bot = new TestWorld().bot("Robo", 0, 0);
    private final Inventory inventory = bot.m_150109_();
    /**
     * This is the same instance that the bot ticks, not a fresh one.
     */
    private final InventoryBehavior behavior = bot.getBehaviorManager().getBehavior(InventoryBehavior.class);

    @Test
    void equipsTheRightToolTypeAndBestHotbarTier() {
        inventory.m_6836_(0, new ItemStack(Items.f_42422_));
        inventory.m_6836_(1, new ItemStack(Items.f_42427_));
        inventory.m_6836_(2, new ItemStack(Items.f_42384_));
        inventory.m_6836_(3, new ItemStack(Items.f_42386_));
        inventory.m_6836_(4, new ItemStack(Items.f_42383_));
        inventory.m_6836_(10, new ItemStack(Items.f_42385_));

        // Each call returns the chosen tool's speed and selects its slot. Slot 10 lies outside the
        // hotbar (0 to 8) and is never selected in this test.
        assertEquals(4.0F, behavior.equipBestToolForBlock(bot, Blocks.f_50069_.m_49966_()));
        assertEquals(1, inventory.f_35977_);
        assertEquals(6.0F, behavior.equipBestToolForBlock(bot, Blocks.f_50493_.m_49966_()));
        assertEquals(2, inventory.f_35977_);
        assertEquals(6.0F, behavior.equipBestToolForBlock(bot, Blocks.f_49999_.m_49966_()));
        assertEquals(3, inventory.f_35977_);
        // No tool fits a crafting table: the slot stays
        assertEquals(1.0F, behavior.equipBestToolForBlock(bot, Blocks.f_50091_.m_49966_()));
        // When nothing fits, the call returns 1.0 and the selection keeps its last value, 3.
        assertEquals(3, inventory.f_35977_);
    }

    @Test
    void answersWhatIsHeldAndTakesFromTheLowestSlots() {
        inventory.m_6836_(20, new ItemStack(new TridentItem("trident", 250, 8.0F)));
        // Only a trident is held, and hasWeapon stays false, so a trident doesn't count for it.
        assertFalse(behavior.hasWeapon(bot));
        inventory.m_6836_(30, new ItemStack(Items.f_42386_));
        inventory.m_6836_(31, new ItemStack(Items.f_42422_));
        // Slots 30 to 32 are outside the hotbar, but these checks still find the items, so they
        // look past the hotbar.
        assertTrue(behavior.hasWeapon(bot) && behavior.hasPickaxe(bot));
        assertFalse(behavior.hasStonePickaxeOrBetter(bot));
        inventory.m_6836_(32, new ItemStack(Items.f_42390_));
        assertTrue(behavior.hasStonePickaxeOrBetter(bot));

        give(bot, Items.f_42594_, 70);
        assertEquals(70, behavior.countItem(bot, Items.f_42594_));
        // 70 items fill slot 0 with 64 and slot 1 with 6. Removing 66 empties slot 0 first and
        // then takes 2 from slot 1, which leaves 4.
        behavior.removeItems(bot, Items.f_42594_, 66);
        assertEquals(0, inventory.m_8020_(0).m_41613_());
        assertEquals(4, inventory.m_8020_(1).m_41613_());

        // Each log item maps to its own planks item; three different logs are checked.
        assertEquals(Items.f_42753_, behavior.getPlanksFromLog(Items.f_41847_));
        assertEquals(Items.f_271154_, behavior.getPlanksFromLog(Items.f_271090_));
        assertEquals(Items.f_42647_, behavior.getPlanksFromLog(Items.f_42398_));
    }
}
