/*
 * Checks the pickup of nearby drops and experience, and the queue of delayed pickups, on 13 by 13
 * ground with the bot in the centre block. collection is the instance from the bot's own manager,
 * so world ticks drive it.
 */
package com.raltevex.bot.behavior;

import static com.raltevex.bot.TestWorld.Y;
import static com.raltevex.bot.TestWorld.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltevex.bot.FakeServerPlayer;
import com.raltevex.bot.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class ResourceCollectionBehaviorTest {
    private final TestWorld world = new TestWorld().ground(6);
    private final FakeServerPlayer bot = world.bot("Robo", 0, 0);
    private final ResourceCollectionBehavior collection = bot.getBehaviorManager().getBehavior(ResourceCollectionBehavior.class);

    /**
     * Drops a single f_42594_ at exact coordinates and adds it to the level so that it can be
     * found.
     */
    private ItemEntity drop(double x, double z) {
        ItemEntity item = new ItemEntity(world.level, x, Y, z, new ItemStack(Items.f_42594_));
        world.level.m_7967_(item);
        return item;
    }

    @Test
    void takesItemsAndExperienceWithinTwo() {
        // The bot is at x = 0.5. This drop is 1.5 away and is taken, while far, 3.0 away, stays.
        // The orb, 1.8 away along z, is taken and adds its 7 experience.
        drop(2.0, 0.5);
        ItemEntity far = drop(3.5, 0.5);
        ExperienceOrb orb = new ExperienceOrb(world.level, 0.5, Y, 2.3, 7);
        world.level.m_7967_(orb);

        world.tick(1);
        assertEquals(1, count(bot, Items.f_42594_));
        assertFalse(far.m_213877_());
        assertTrue(orb.m_213877_());
        assertEquals(7, bot.f_36079_);
    }

    @Test
    void aScheduledPickupFiresAfterItsDelayAndNotBefore() {
        drop(5.5, 0.5);
        // The drop is 5 blocks off, beyond the pickup range above, so only the scheduled pickup at
        // (5, Y, 0) can take it.
        collection.scheduleInstantPickup(new BlockPos(5, Y, 0), 3);

        // With a delay of 3, nothing has arrived after 3 ticks and the behaviour reports active
        // while the pickup is queued. The fourth tick takes the drop and the behaviour goes
        // inactive.
        world.tick(3);
        assertEquals(0, count(bot, Items.f_42594_));
        assertTrue(collection.isActive());
        world.tick(1);
        assertEquals(1, count(bot, Items.f_42594_));
        assertFalse(collection.isActive());
    }

    @Test
    void takesNothingWhileDead() {
        drop(1.5, 0.5);
        collection.scheduleInstantPickup(new BlockPos(1, Y, 0), 0);
        // A health of 0 makes the bot dead. The pickup has a delay of 0, yet it stays queued and
        // nothing is taken.
        bot.m_21153_(0.0F);

        // A dead bot's own tick runs no behaviour, so the behaviour is ticked here
        collection.tick(bot);
        assertEquals(0, count(bot, Items.f_42594_));
        assertEquals(1, collection.getScheduledPickupCount());
    }
}
