/*
 * Checks PathFinder.findPath on flat TestWorld ground. The returned list holds the waypoints after
 * the start, without the start itself, so a straight walk of four blocks gives four entries. It
 * ends at the goal, or on the ground beside a goal that can't be stood on, and it is empty when no
 * route fits within the maximum length.
 */
package com.raltevex.pathfinding;

import static com.raltevex.bot.TestWorld.Y;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltevex.bot.TestWorld;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class PathFinderTest {
    private final TestWorld world = new TestWorld().ground(8);
    private final PathFinder pathFinder = new PathFinder(world.level);
    private final BlockPos start = new BlockPos(0, Y, 0);
    private final BlockPos goal = new BlockPos(4, Y, 0);

    // A wall two high across x = 2, from z = -3 to 3, with the given block in its middle
    private void wall(Block middle) {
        // Running z from -3 to 3 makes the wall seven wide, so going round it means stepping out
        // to z = 4 or -4.
        for (int z = -3; z <= 3; z++) {
            world.set(2, Y, z, z == 0 ? middle : Blocks.f_50069_);
            world.set(2, Y + 1, z, z == 0 ? middle : Blocks.f_50069_);
        }
    }

    // Each waypoint is one move from the one before and can be stood in
    private void assertWalkable(List<BlockPos> path) {
        BlockPos previous = start;
        for (BlockPos pos : path) {
            // Only x and z are compared, so a step that climbs or drops still counts as one move.
            assertEquals(1, Math.abs(pos.m_123341_() - previous.m_123341_()) + Math.abs(pos.m_123343_() - previous.m_123343_()));
            assertTrue(world.level.m_8055_(pos.m_7495_()).m_280296_());
            previous = pos;
        }
    }

    @Test
    void goesRoundAWall() {
        wall(Blocks.f_50069_);
        List<BlockPos> path = pathFinder.findPath(start, goal, 64);
        assertEquals(goal, path.get(path.size() - 1));
        assertEquals(12, path.size()); // four across and four out to z = +-4 and back
        assertWalkable(path);
        path.forEach(pos -> assertTrue(world.level.m_8055_(pos).m_60795_()));
    }

    @Test
    void goesThroughADoorOrLeaves() {
        wall(Blocks.f_50154_);
        List<BlockPos> path = pathFinder.findPath(start, goal, 64);
        assertEquals(List.of(new BlockPos(1, Y, 0), new BlockPos(2, Y, 0), new BlockPos(3, Y, 0), goal), path);

        wall(Blocks.f_50050_);
        assertEquals(4, pathFinder.findPath(start, goal, 64).size());
    }

    @Test
    void findsNoPathToAWalledInGoalOrPastMaxLength() {
        // Every cell of the 3 by 3 square round the goal except the goal itself is filled two
        // high, which closes the goal off from all four sides.
        for (int x = 3; x <= 5; x++) {
            for (int z = -1; z <= 1; z++) {
                if (x != 4 || z != 0) {
                    world.set(x, Y, z, Blocks.f_50069_);
                    world.set(x, Y + 1, z, Blocks.f_50069_);
                }
            }
        }
        assertTrue(pathFinder.findPath(start, goal, 64).isEmpty());

        BlockPos open = new BlockPos(0, Y, 6);
        // The open spot is six steps away along z: a maximum of 5 gives nothing and 6 gives
        // exactly six waypoints, so the limit counts waypoints.
        assertTrue(pathFinder.findPath(start, open, 5).isEmpty());
        assertEquals(6, pathFinder.findPath(start, open, 6).size());
    }

    @Test
    void endsBesideALogInReachOfIt() {
        world.set(4, Y + 3, 0, Blocks.f_49999_);
        List<BlockPos> path = pathFinder.findPath(start, new BlockPos(4, Y + 3, 0), 64);
        // The target is three blocks above the ground, and the path stops at x = 3 beside it, one
        // step short of the target.
        assertEquals(new BlockPos(3, Y, 0), path.get(path.size() - 1));
        assertWalkable(path);

        // Out of reach above any spot beside it
        world.set(4, Y + 5, 0, Blocks.f_49999_);
        assertTrue(pathFinder.findPath(start, new BlockPos(4, Y + 5, 0), 64).isEmpty());
    }

    @Test
    void climbsOneBlockAndDropsAFew() {
        world.set(1, Y, 0, Blocks.f_50069_);
        world.set(2, Y, 0, Blocks.f_50069_);
        world.set(2, Y + 1, 0, Blocks.f_50069_);
        List<BlockPos> path = pathFinder.findPath(start, new BlockPos(3, Y, 0), 3);
        // The path climbs one onto x = 1, climbs one more onto the column's top at Y + 2, then
        // drops two to the goal; a limit of 3 leaves no room for a detour.
        assertEquals(List.of(new BlockPos(1, Y + 1, 0), new BlockPos(2, Y + 2, 0), new BlockPos(3, Y, 0)), path);
        assertFalse(path.contains(new BlockPos(2, Y, 0)));
    }
}
