/*
 * Tests NavigationBehavior on 7 by 7 ground. It covers breaking obstacles on a set path,
 * unsticking when walled in, opening doors and fence gates, and checks for solid blocks between
 * two positions. path runs two blocks along +x from the bot, and tests place obstacles on its
 * first block, (1, Y, 0).
 */
package com.raltevex.bot.behavior.navigation;

import static com.raltevex.bot.TestWorld.Y;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltevex.bot.FakeServerPlayer;
import com.raltevex.bot.TestWorld;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import org.junit.jupiter.api.Test;

class NavigationBehaviorTest {
    private final TestWorld world = new TestWorld().ground(3);
    private final FakeServerPlayer bot = world.bot("Robo", 0, 0);
    private final NavigationBehavior navigation = bot.getBehaviorManager().getBehavior(NavigationBehavior.class);
    private final List<BlockPos> path = List.of(new BlockPos(1, Y, 0), new BlockPos(2, Y, 0));

    @Test
    void breaksABreakableObstacleOnThePathOnceTheBotStopsMoving() {
        world.set(1, Y, 0, Blocks.f_50493_);
        bot.setWandering(true);
        navigation.setPath(path);

        // At tick 61 the obstacle is still whole; by tick 76 it is broken.
        world.tick(61);
        assertEquals(Blocks.f_50493_, world.block(1, Y, 0));
        world.tick(15);
        assertEquals(Blocks.f_50016_, world.block(1, Y, 0));

        // Ores are never broken as obstacles
        world.set(1, Y, 0, Blocks.f_49996_);
        navigation.setPath(path);
        world.tick(100);
        assertEquals(Blocks.f_49996_, world.block(1, Y, 0));
    }

    @Test
    void aNewObstacleStartsItsBreakFromNothing() {
        world.set(1, Y, 0, Blocks.f_50652_);
        world.set(0, Y, 1, Blocks.f_50652_);
        bot.setWandering(true);
        navigation.setPath(path);
        // After 91 ticks the cobblestone at (1, Y, 0) is partly broken but still whole.
        world.tick(61 + 30);
        assertEquals(Blocks.f_50652_, world.block(1, Y, 0));

        // The path turns to another cobblestone, which takes its own 40 ticks
        navigation.setPath(List.of(new BlockPos(0, Y, 1), new BlockPos(0, Y, 2)));
        // The second cobblestone still needs the full 40 ticks, so no progress carries over from
        // (1, Y, 0).
        world.tick(39);
        assertEquals(Blocks.f_50652_, world.block(0, Y, 1));
        world.tick(1);
        assertEquals(Blocks.f_50016_, world.block(0, Y, 1));
    }

    // Two blocks of cobblestone high round the block at (cx, Y, 0)
    private void wallIn(int cx) {
        // The ring has 8 columns, each two blocks high, so the bot can neither walk out nor step
        // up.
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                if (x != 0 || z != 0) {
                    world.set(cx + x, Y, z, Blocks.f_50652_);
                    world.set(cx + x, Y + 1, z, Blocks.f_50652_);
                }
            }
        }
    }

    @Test
    void unsticksByBreakingTheBlockItFacesWhenWalledIn() {
        // No spot it picks to wander to can be reached
        wallIn(0);
        bot.setWandering(true);
        // A yaw of -90 faces +x, so the block it faces is (1, Y, 0).
        bot.m_146922_(-90.0F);

        // Cobblestone takes 40 ticks from the 160th
        world.tick(190);
        // 30 ticks after the 160th it is still whole, and it is broken by tick 220.
        assertEquals(Blocks.f_50652_, world.block(1, Y, 0));
        world.tick(30);
        assertEquals(Blocks.f_50016_, world.block(1, Y, 0));
    }

    @Test
    void dropsTheBlockItStartedToBreakWhereItWasStuckOnceItIsMoved() {
        // ground(21) covers both pens, the one at x = 0 and the one at x = 20.
        world.ground(21);
        wallIn(0);
        wallIn(20);
        bot.setWandering(true);
        bot.m_146922_(-90.0F);
        // 170 ticks is 10 ticks into breaking (1, Y, 0).
        world.tick(170);

        // Moved, as /tp does, into another pen: there it breaks the block it faces
        bot.m_6034_(20.5, Y, 0.5);
        world.tick(210);
        assertEquals(Blocks.f_50016_, world.block(21, Y, 0));
        // The half-broken block in the first pen is left whole.
        assertEquals(Blocks.f_50652_, world.block(1, Y, 0));
    }

    @Test
    void anIdleBotLeavesTheBlockItFacesAlone() {
        world.set(1, Y, 0, Blocks.f_50091_);
        // Wandering is never turned on, so the faced table stays whole through 400 ticks.
        bot.m_146922_(-90.0F);

        world.tick(400);
        assertEquals(Blocks.f_50091_, world.block(1, Y, 0));
    }

    @Test
    void opensDoorsAndFenceGatesEachByItsOwnMethod() {
        BlockPos door = new BlockPos(0, Y, 1);
        BlockPos gate = new BlockPos(0, Y, 2);
        world.set(0, Y, 1, Blocks.f_50154_);
        world.set(0, Y, 2, Blocks.f_50192_);

        navigation.openFenceGate(bot, door, world.level.m_8055_(door));
        navigation.openDoor(bot, gate, world.level.m_8055_(gate));
        // Each method leaves the wrong kind of block closed, so both check what they are given.
        assertFalse(isOpen(door) || isOpen(gate));
        navigation.openDoor(bot, door, world.level.m_8055_(door));
        navigation.openFenceGate(bot, gate, world.level.m_8055_(gate));
        assertTrue(isOpen(door) && isOpen(gate));
    }

    private boolean isOpen(BlockPos pos) {
        BlockState state = world.level.m_8055_(pos);
        return state.m_61143_(BlockStateProperties.f_61446_);
    }

    @Test
    void aSolidBlockBetweenTwoPositionsBlocksThePath() {
        BlockPos from = new BlockPos(0, Y, 0);
        BlockPos to = new BlockPos(4, Y, 0);
        assertFalse(navigation.isPathBlocked(bot, from, to));
        world.set(2, Y, 0, Blocks.f_50069_);
        assertTrue(navigation.isPathBlocked(bot, from, to));
        // A path from a position to itself is never blocked, even with stone on the line to x = 4.
        assertFalse(navigation.isPathBlocked(bot, from, from));
    }
}
