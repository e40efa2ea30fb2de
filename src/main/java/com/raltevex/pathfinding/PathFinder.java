/*
 * Finds walking paths with A*. findPath pops the node with the lowest sum of moves and x/z
 * distance to the goal, expands it through neighbours, and records the fewest moves seen for each
 * position so worse routes are not queued again. Each move costs 1, and neighbours allows flat
 * steps, one-block jumps with headroom, and drops of up to 3. isPassable lets paths run through
 * doors, fence gates and leaves. A goal that can't be stood in is reached by standing beside it,
 * and the search gives up after 4096 positions are closed.
 */
package com.raltevex.pathfinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A* search over the level's blocks for a walking bot. Every move goes one block sideways, on the
 * same level, one block up, or down a few blocks, so a path's length is its number of moves.
 */
public class PathFinder {
    /**
     * Only the four flat directions, so there are no diagonal moves.
     */
    private static final int[][] DIRECTIONS = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
    private static final int MAX_DROP = 3; // vanilla falls of 3 blocks do no damage
    private static final int MAX_VISITED = 4096; // keeps the search of an unreachable goal short
    private static final int MAX_REACH_ABOVE = 4; // a block 4 above the feet, one across, is within 5

    private final ServerLevel level;

    public PathFinder(ServerLevel level) {
        this.level = level;
    }

    private record Node(BlockPos pos, Node parent, int moves, int estimate) {
    }

    /**
     * Returns the waypoints after start up to goal, or up to a spot beside goal, in reach of it, when
     * it can't be stood in (a log, an ore). Empty when no path of at most maxLength waypoints is found.
     */
    public List<BlockPos> findPath(BlockPos start, BlockPos goal, int maxLength) {
        // Decided once. A solid goal such as Blocks.f_49999_ is never stood in, so the search ends
        // beside it instead.
        boolean besideGoal = !isPassable(goal);
        PriorityQueue<Node> open = new PriorityQueue<>(Comparator.comparingInt(Node::estimate));
        Map<BlockPos, Integer> bestMoves = new HashMap<>();
        Set<BlockPos> closed = new HashSet<>();
        open.add(new Node(start, null, 0, distance(start, goal)));
        bestMoves.put(start, 0);

        while (!open.isEmpty() && closed.size() < MAX_VISITED) {
            Node node = open.poll();
            // A position can be queued more than once, and the later, worse copies are skipped
            // here.
            if (!closed.add(node.pos())) continue;
            if (besideGoal ? isBeside(node.pos(), goal) : node.pos().equals(goal)) {
                // When start already equals a passable goal, the first node matches and the path
                // is empty, the same result as not found.
                return toPath(node);
            }
            // A node at maxLength moves is not expanded, so every returned path has at most
            // maxLength waypoints.
            if (node.moves() >= maxLength) continue;

            for (BlockPos next : neighbours(node.pos())) {
                int moves = node.moves() + 1;
                // Only a strictly shorter route to next is queued, so among routes of equal length
                // the first one found is kept.
                if (moves < bestMoves.getOrDefault(next, Integer.MAX_VALUE)) {
                    bestMoves.put(next, moves);
                    open.add(new Node(next, node, moves, moves + distance(next, goal)));
                }
            }
        }
        // Reached when the queue empties or 4096 positions are closed.
        return new ArrayList<>();
    }

    private List<BlockPos> neighbours(BlockPos pos) {
        List<BlockPos> found = new ArrayList<>();
        // Headroom is the cell two above the current feet, which the head passes through in a
        // jump.
        boolean headroom = isPassable(pos.m_7918_(0, 2, 0));
        for (int[] d : DIRECTIONS) {
            BlockPos side = pos.m_7918_(d[0], 0, d[1]);
            if (canStand(side)) {
                found.add(side);
            } else if (isPassable(side) && isPassable(side.m_7918_(0, 1, 0))) {
                // Walk off the edge and land on the first block below
                for (int drop = 1; drop <= MAX_DROP; drop++) {
                    BlockPos below = side.m_7918_(0, -drop, 0);
                    if (canStand(below)) {
                        found.add(below);
                        break;
                    }
                    // A block that isn't passable ends the drop with no landing, so a fall never
                    // passes through a floor. With ground two below the side, the landing is found
                    // at drop 1.
                    if (!isPassable(below)) break;
                }
            }
            // Jump onto the block beside, with room above the head to jump
            BlockPos up = side.m_7918_(0, 1, 0);
            // Checked in every direction, even one that already has a flat step, so both moves may
            // be listed.
            if (headroom && canStand(up)) {
                found.add(up);
            }
        }
        return found;
    }

    private boolean canStand(BlockPos pos) {
        // Needs the feet and head cells passable and the cell given by m_7495_ solid.
        return isPassable(pos) && isPassable(pos.m_7918_(0, 1, 0)) && level.m_8055_(pos.m_7495_()).m_280296_();
    }

    /**
     * Air and what isn't solid can be walked through; so can doors and fence gates, which the bot
     * opens, and leaves, which it breaks.
     */
    private boolean isPassable(BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        Block block = state.m_60734_();
        // Leaves are found by the block's name containing "leaves", not by its class.
        return state.m_60795_() || !state.m_280296_()
            || block instanceof DoorBlock || block instanceof FenceGateBlock
            || block.toString().contains("leaves");
    }

    // Stood next to the goal's column, with the goal from the feet up to the 5-block reach
    private boolean isBeside(BlockPos pos, BlockPos goal) {
        int dy = goal.m_123342_() - pos.m_123342_();
        // For example, a goal at (7, Y+3, 0) counts as beside from (6, Y, 0): one block across and
        // 3 up, which is within 0 to 4.
        return Math.abs(goal.m_123341_() - pos.m_123341_()) + Math.abs(goal.m_123343_() - pos.m_123343_()) == 1
            && dy >= 0 && dy <= MAX_REACH_ABOVE;
    }

    private static int distance(BlockPos a, BlockPos b) {
        // Ignores y, so a climb costs moves the estimate does not count. From (0, 64, 0) to (7,
        // 67, 0) the estimate is 7.
        return Math.abs(a.m_123341_() - b.m_123341_()) + Math.abs(a.m_123343_() - b.m_123343_());
    }

    private static List<BlockPos> toPath(Node end) {
        List<BlockPos> path = new ArrayList<>();
        // The start node has no parent and is left out, so the path begins with the first step.
        for (Node node = end; node.parent() != null; node = node.parent()) {
            path.add(node.pos());
        }
        Collections.reverse(path);
        return path;
    }
}
