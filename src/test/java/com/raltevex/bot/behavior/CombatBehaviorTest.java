/*
 * Drives the bot's combat against real players and zombies. Target choice is read from health,
 * which drops from 20 to 19 per hit, and weapon choice from the selected hotbar index. sent counts
 * the packets of one class recorded for a watching player, which shows what nearby players were
 * told.
 */
package com.raltevex.bot.behavior;

import static com.raltevex.bot.TestWorld.Y;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltevex.bot.FakeServerPlayer;
import com.raltevex.bot.TestWorld;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundAnimatePacket;
import net.minecraft.network.protocol.game.ClientboundSetEquipmentPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TridentItem;
import org.junit.jupiter.api.Test;

class CombatBehaviorTest {
    private final TestWorld world = new TestWorld();
    private final FakeServerPlayer bot = world.bot("Robo", 0, 0);

    /**
     * The zombie stands at exact coordinates, with no centring, and is added to the level so that
     * the bot can find it.
     */
    private Zombie zombie(double x, double z) {
        Zombie zombie = new Zombie(world.level);
        zombie.m_6034_(x, Y, z);
        world.level.m_7967_(zombie);
        return zombie;
    }

    private static long sent(ServerPlayer player, Class<? extends Packet> type) {
        // The filter uses isInstance, so subclasses of type are counted as well.
        return player.f_8906_.sent.stream().filter(type::isInstance).count();
    }

    @Test
    void hitsTheTargetPlayerElseTheNearestPlayerElseTheNearestEnemyInRange() {
        ServerPlayer target = world.player("Target", 3.5, 0.5);
        ServerPlayer near = world.player("Near", 0.5, 2.0);
        FakeServerPlayer otherBot = world.bot("Other", 1, 0);
        Zombie nearest = zombie(-0.5, 0.5);
        Zombie second = zombie(0.5, -1.5);
        bot.setTargetPlayer(target);
        bot.setAttackAllPlayersEnabled(true);
        bot.setHostileAttackEnabled(true);

        // The bot stands at (0.5, 0.5). The set target is 3.0 away, while near is 1.5 away and a
        // zombie 1.0 away, yet the first tick hits the target.
        world.tick(1);
        assertEquals(19.0F, target.m_21223_());
        assertEquals(20.0F, near.m_21223_());
        // At 3.4 away the target stops being hit, and the next hit goes to near instead; otherBot,
        // only 1.0 away, is left at 20.
        target.m_6034_(3.9, Y, 0.5);
        world.tick(10);
        assertEquals(19.0F, near.m_21223_());
        assertEquals(20.0F, otherBot.m_21223_());
        // With attack-all off and the target out of range, the zombie 1.0 away is hit and the one
        // 2.0 away is not.
        bot.setAttackAllPlayersEnabled(false);
        world.tick(10);
        assertEquals(19.0F, nearest.m_21223_());
        assertEquals(20.0F, second.m_21223_());
        assertEquals(19.0F, target.m_21223_());
    }

    @Test
    void switchesToTheBestHotbarWeaponAndTellsPlayersWithin64() {
        Inventory inventory = bot.m_150109_();
        // Hotbar slots are 0 to 8, so the item in slot 9 is never a candidate here.
        inventory.m_6836_(0, new ItemStack(Items.f_42386_));
        inventory.m_6836_(1, new ItemStack(new TridentItem("trident", 250, 8.0F)));
        inventory.m_6836_(9, new ItemStack(Items.f_42393_));
        ServerPlayer watcher = world.player("Watcher", 40.5, 0.5);
        ServerPlayer away = world.player("Away", 70.5, 0.5);
        zombie(2.5, 0.5);
        bot.setHostileAttackEnabled(true);

        world.tick(1);
        // After one tick the trident in slot 1 is selected, over the item in slot 0.
        assertEquals(1, inventory.f_35977_);
        // Weapons added in the middle of the fight are noticed: 24 ticks later slot 6 is selected.
        inventory.m_6836_(5, new ItemStack(Items.f_42420_));
        inventory.m_6836_(6, new ItemStack(Items.f_42425_));
        world.tick(24);
        assertEquals(6, inventory.f_35977_);
        // The watcher, 40 blocks away, gets one equipment packet per switch (to 1, then to 6) and
        // three swing animations. away, at 70 blocks, is beyond 64 and gets nothing at all.
        assertEquals(2, sent(watcher, ClientboundSetEquipmentPacket.class));
        assertEquals(3, sent(watcher, ClientboundAnimatePacket.class));
        assertTrue(away.f_8906_.sent.isEmpty());
    }
}
