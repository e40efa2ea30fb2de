package com.raltevex.bot.behavior.navigation;

import com.raltevex.bot.FakeServerPlayer;
import com.raltevex.bot.behavior.Behavior;
import com.raltevex.pathfinding.PathFinder;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockDestructionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

/**
 * Handles bot navigation and pathfinding.
 * Uses the PathFinder system to navigate terrain, breaks obstacles when stuck.
 */
public class NavigationBehavior implements Behavior {
    
    /**
     * One PathFinder per behavior, bound to the level given to the constructor.
     */
    private final PathFinder pathFinder;
    private List<BlockPos> currentPath = null;
    private int pathIndex = 0;
    private int pathRecalculateTicks = 0;
    private static final int PATH_RECALCULATE_INTERVAL = 40; // 2 seconds
    
    // Anti-stuck system
    private BlockPos lastPosition = null;
    private int stuckTicks = 0;
    /**
     * Ticks spent in the same block position before checkIfStuck starts breaking. isStuck() uses
     * the same threshold.
     */
    private static final int STUCK_THRESHOLD = 160; // 8 seconds
    private BlockPos stuckBreakingBlock = null;
    private int stuckBreakingTicks = 0;
    private int consecutiveStuckAtSamePos = 0;
    private BlockPos lastStuckPosition = null;
    // Progress on a path obstacle, kept apart from the stuck break's
    private BlockPos obstacleBreakingBlock = null;
    private int obstacleBreakingTicks = 0;
    
    // Path waypoint success tracking
    private Vec3 lastTickPosition = null;
    /**
     * Counts ticks with less than 0.01 blocks of movement, and only while a path is active. Above
     * 60, breakPathObstacles starts mining.
     */
    private int ticksNotMoving = 0;
    
    public NavigationBehavior(ServerLevel level) {
        this.pathFinder = new PathFinder(level);
    }
    
    @Override
    public void tick(FakeServerPlayer bot) {
        // Validate and clean up stuck-breaking state every 100 ticks
        if (bot.f_19797_ % 100 == 0) {
            validateBreakingStates(bot);
        }
        
        // Check if bot is stuck and needs to break blocks
        checkIfStuck(bot);
        
        // Clear obstacles along the current path
        if (currentPath != null && pathIndex < currentPath.size()) {
            breakPathObstacles(bot);
        }
    }
    
    @Override
    public void onDeath(FakeServerPlayer bot) {
        reset();
    }
    
    @Override
    public void onRespawn(FakeServerPlayer bot) {
        // Nothing to do here
    }
    
    @Override
    public void reset() {
        currentPath = null;
        pathIndex = 0;
        pathRecalculateTicks = 0;
        lastPosition = null;
        stuckTicks = 0;
        stuckBreakingBlock = null;
        stuckBreakingTicks = 0;
        consecutiveStuckAtSamePos = 0;
        lastStuckPosition = null;
        obstacleBreakingBlock = null;
        obstacleBreakingTicks = 0;
        lastTickPosition = null;
        ticksNotMoving = 0;
    }
    
    @Override
    public boolean isActive() {
        // Same condition that gates breakPathObstacles in tick.
        return currentPath != null && pathIndex < currentPath.size();
    }
    
    @Override
    public int getPriority() {
        return 50; // High priority - navigation is critical
    }
    
    /**
     * Find a path to the target position.
     */
    public List<BlockPos> findPath(BlockPos start, BlockPos goal, int maxLength) {
        return pathFinder.findPath(start, goal, maxLength);
    }
    
    /**
     * Set the current navigation path.
     */
    public void setPath(List<BlockPos> path) {
        // Stores the given list and restarts at its first waypoint.
        this.currentPath = path;
        this.pathIndex = 0;
    }
    
    /**
     * Clear the current path.
     */
    public void clearPath() {
        this.currentPath = null;
        this.pathIndex = 0;
    }
    
    /**
     * Get the current path.
     */
    public List<BlockPos> getCurrentPath() {
        return currentPath;
    }
    
    /**
     * Get the current path index.
     */
    public int getPathIndex() {
        return pathIndex;
    }
    
    /**
     * Advance to the next waypoint in the path.
     */
    public void advancePathIndex() {
        // There is no bounds check here. isPathComplete and isActive treat an index past the end
        // as finished.
        pathIndex++;
    }
    
    /**
     * Check if the bot has reached the end of its path.
     */
    public boolean isPathComplete() {
        return currentPath == null || pathIndex >= currentPath.size();
    }
    
    /**
     * Break path obstacles between current position and next waypoint.
     * Only breaks blocks that are IN THE WAY, not random blocks.
     */
    private void breakPathObstacles(FakeServerPlayer bot) {
        if (currentPath == null || pathIndex >= currentPath.size()) {
            return;
        }
        
        // Get current position and next waypoint
        Vec3 currentPos = bot.m_20182_();
        
        // Track position to detect stuck
        if (lastTickPosition != null) {
            // The first call after reset or a new path only records the position.
            double distanceMoved = lastTickPosition.m_82554_(currentPos);
            if (distanceMoved < 0.01) {
                ticksNotMoving++;
            } else {
                ticksNotMoving = 0;
            }
        }
        lastTickPosition = currentPos;
        
        // If NOT moving toward target waypoint for 3 seconds, try to clear it
        if (ticksNotMoving > 60 && pathIndex < currentPath.size()) {
            BlockPos nextWaypoint = currentPath.get(pathIndex);
            BlockPos botPos = bot.m_20183_();
            
            // Check the direction bot is trying to move to reach waypoint
            int dx = Integer.signum(nextWaypoint.m_123341_() - botPos.m_123341_());
            int dy = Integer.signum(nextWaypoint.m_123342_() - botPos.m_123342_());
            int dz = Integer.signum(nextWaypoint.m_123343_() - botPos.m_123343_());
            
            // Check block in movement direction
            BlockPos checkPos = botPos.m_7918_(dx, dy, dz);
            BlockState state = bot.m_9236_().m_8055_(checkPos);
            
            // If it's a breakable obstacle in the way, mine it, unless checkIfStuck already does
            if (isBreakableObstacle(state, checkPos, bot) && !checkPos.equals(stuckBreakingBlock)) {
                breakBlockSlowly(bot, checkPos, state);
            }
        }
    }
    
    /**
     * Check if bot is stuck and needs to break blocks.
     */
    private void checkIfStuck(FakeServerPlayer bot) {
        BlockPos currentPos = bot.m_20183_();
        
        // Positions are compared by block, so movement inside one block still counts as stuck.
        if (lastPosition != null && lastPosition.equals(currentPos)) {
            stuckTicks++;
            
            // If stuck for threshold, try to break blocks in front of bot
            if (stuckTicks >= STUCK_THRESHOLD) {
                // Pick a block to break if none is chosen yet
                if (stuckBreakingBlock == null) {
                    // Look for blocks in facing direction
                    Vec3 lookVec = bot.m_20154_();
                    // Only x and z are rounded, so the candidate is at the bot's own height. A
                    // mostly vertical look rounds to 0, 0 and selects the bot's own block; a
                    // 45-degree heading selects a diagonal.
                    BlockPos breakPos = currentPos.m_7918_(
                        (int) Math.round(lookVec.f_82479_),
                        0,
                        (int) Math.round(lookVec.f_82481_)
                    );
                    
                    BlockState state = bot.m_9236_().m_8055_(breakPos);
                    if (state.m_280296_() && !state.m_60795_()) {
                        stuckBreakingBlock = breakPos;
                        stuckBreakingTicks = 0;
                        
                        // Track if we're stuck at the same position
                        if (lastStuckPosition != null && lastStuckPosition.equals(currentPos)) {
                            // Counts break targets chosen in a row at the same block. A different
                            // position restarts the count at 1.
                            consecutiveStuckAtSamePos++;
                        } else {
                            consecutiveStuckAtSamePos = 1;
                        }
                        lastStuckPosition = currentPos;
                    }
                }
                
                // Break the blocking block
                if (stuckBreakingBlock != null) {
                    BlockState state = bot.m_9236_().m_8055_(stuckBreakingBlock);
                    breakBlockSlowly(bot, stuckBreakingBlock, state);
                    
                    // If took too long (10 seconds), give up
                    if (stuckBreakingTicks > 200) {
                        stuckBreakingBlock = null;
                        stuckBreakingTicks = 0;
                        stuckTicks = 0;
                    }
                }
            }
        } else {
            // Moved, reset stuck detection
            stuckTicks = 0;
            // Cleared only when no break target is set.
            if (stuckBreakingBlock == null) {
                consecutiveStuckAtSamePos = 0;
            }
            // A break target chosen where it was stuck is dropped once it has moved
            stuckBreakingBlock = null;
            stuckBreakingTicks = 0;
        }
        
        // Updated last, so the first tick after reset only records a position.
        lastPosition = currentPos;
    }
    
    /**
     * Validate and clean up any stale breaking states.
     */
    private void validateBreakingStates(FakeServerPlayer bot) {
        // Clean up stuck breaking block if it's now air
        if (stuckBreakingBlock != null) {
            BlockState state = bot.m_9236_().m_8055_(stuckBreakingBlock);
            if (state.m_60795_()) {
                stuckBreakingBlock = null;
                stuckBreakingTicks = 0;
                stuckTicks = 0;
            }
        }
    }
    
    /**
     * Check if a block is a breakable obstacle.
     */
    private boolean isBreakableObstacle(BlockState state, BlockPos pos, FakeServerPlayer bot) {
        // The two exclusion groups are checked first. After them, only the four listed blocks and
        // names containing "leaves" return true; every other block returns false.
        Block block = state.m_60734_();
        
        // Never break these blocks
        if (block == Blocks.f_50089_ ||
            block == Blocks.f_50264_ ||
            block == Blocks.f_49995_ ||
            block == Blocks.f_49996_) {
            return false;
        }
        
        if (block == Blocks.f_50091_ ||
            block == Blocks.f_50094_) {
            return false;
        }
        
        // Only a few block types and leaves count as breakable
        return block == Blocks.f_50493_ ||
            block == Blocks.f_49994_ ||
            block == Blocks.f_49992_ ||
            block == Blocks.f_50652_ ||
            block.toString().contains("leaves");
    }
    
    /**
     * Break a leaf block instantly when blocking path.
     */
    public void breakLeaves(FakeServerPlayer bot, BlockPos pos) {
        // Break the leaves block directly
        bot.m_9236_().m_46953_(pos, true, bot);
    }
    
    /**
     * Break a block slowly over time, just like a player mining.
     */
    private void breakBlockSlowly(FakeServerPlayer bot, BlockPos pos, BlockState state) {
        // First, ensure bot is looking at the block so break progress is visible
        lookAt(bot, pos);
        
        // Get block hardness
        float hardness = state.m_60800_(bot.m_9236_(), pos);
        // Example: hardness 1.5 gives 30 ticks and 0.4 gives 8. Anything below 1 tick is raised to
        // 1, so the first call breaks the block and the division below never divides by zero.
        int breakTime = (int) (hardness * 20); // 1 second per hardness point
        if (breakTime < 1) breakTime = 1;
        
        // The stuck target and a path obstacle each keep their own progress; a new obstacle starts
        // from 0
        boolean stuckTarget = pos.equals(stuckBreakingBlock);
        if (!stuckTarget && !pos.equals(obstacleBreakingBlock)) {
            obstacleBreakingBlock = pos;
            obstacleBreakingTicks = 0;
        }
        int breakingTicks = stuckTarget ? ++stuckBreakingTicks : ++obstacleBreakingTicks;
        
        // Progress break animation (0-9 = 10 stages)
        int breakStage = (int) ((breakingTicks / (float) breakTime) * 10);
        if (breakStage > 9) breakStage = 9;
        
        // Send block destruction packet to clients for visual progress
        ServerLevel serverLevel = (ServerLevel) bot.m_9236_();
        for (ServerPlayer player : serverLevel.m_6907_()) {
            if (player.m_20270_(bot) < 64) {
                // Send destroy progress packet (0-9 = breaking, -1 = cancelled)
                player.f_8906_.m_9829_(new ClientboundBlockDestructionPacket(
                    bot.m_19879_(), pos, breakStage));
            }
        }
        
        // Check if block is done breaking
        if (breakingTicks >= breakTime) {
            bot.m_9236_().m_46953_(pos, true, bot);
            if (stuckTarget) {
                stuckBreakingBlock = null;
                stuckBreakingTicks = 0;
            } else {
                obstacleBreakingBlock = null;
                obstacleBreakingTicks = 0;
            }
            stuckTicks = 0;
            // Clearing this stops breakPathObstacles from mining again until another 61 ticks pass
            // without movement.
            ticksNotMoving = 0;
            
            // Clear break animation
            for (ServerPlayer player : serverLevel.m_6907_()) {
                if (player.m_20270_(bot) < 64) {
                    player.f_8906_.m_9829_(new ClientboundBlockDestructionPacket(
                        bot.m_19879_(), pos, -1));
                }
            }
        }
    }
    
    /**
     * Open a door by setting its OPEN property.
     */
    public void openDoor(FakeServerPlayer bot, BlockPos pos, BlockState state) {
        if (state.m_60734_() instanceof DoorBlock) {
            boolean isOpen = state.m_61143_(BlockStateProperties.f_61446_);
            if (!isOpen) {
                // This only opens. A state that is already open is left as is, and states whose
                // block is not a DoorBlock are ignored.
                bot.m_9236_().m_7731_(pos, state.m_61124_(BlockStateProperties.f_61446_, true), 3);
            }
        }
    }
    
    /**
     * Open a fence gate by setting its OPEN property.
     */
    public void openFenceGate(FakeServerPlayer bot, BlockPos pos, BlockState state) {
        if (state.m_60734_() instanceof FenceGateBlock) {
            boolean isOpen = state.m_61143_(BlockStateProperties.f_61446_);
            if (!isOpen) {
                // Same rule as openDoor: only opens, and ignores anything that is not a
                // FenceGateBlock.
                bot.m_9236_().m_7731_(pos, state.m_61124_(BlockStateProperties.f_61446_, true), 3);
            }
        }
    }
    
    /**
     * Check if there's an obstacle between two positions.
     */
    public boolean isPathBlocked(FakeServerPlayer bot, BlockPos from, BlockPos to) {
        Vec3 start = Vec3.m_82512_(from);
        Vec3 end = Vec3.m_82512_(to);
        
        double distance = start.m_82554_(end);
        // Same sampling as TreeMiner.hasLineOfSight, with both end points excluded. When from
        // equals to, steps is 0 and the result is false.
        int steps = (int) (distance * 2);
        
        for (int i = 1; i < steps; i++) {
            Vec3 check = start.m_165921_(end, i / (double) steps);
            BlockPos checkPos = new BlockPos((int) Math.floor(check.f_82479_), (int) Math.floor(check.f_82480_), (int) Math.floor(check.f_82481_));
            BlockState state = bot.m_9236_().m_8055_(checkPos);
            
            if (state.m_280296_() && !state.m_60795_()) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Make the bot look at a position.
     */
    private void lookAt(FakeServerPlayer bot, BlockPos pos) {
        // Same rotation math as TreeMiner.breakLog: dx 0 and dz 1 give a yaw of 0.
        double dx = pos.m_123341_() + 0.5 - bot.m_20185_();
        double dy = pos.m_123342_() + 0.5 - bot.m_20186_();
        double dz = pos.m_123343_() + 0.5 - bot.m_20189_();
        double horizontalDist = Math.sqrt(dx * dx + dz * dz);
        
        float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
        float pitch = (float) (-Math.atan2(dy, horizontalDist) * 180.0 / Math.PI);
        
        bot.m_146922_(yaw);
        bot.m_146926_(pitch);
        bot.f_19859_ = yaw;
        bot.f_19860_ = pitch;
        bot.m_5616_(yaw);
    }
    
    /**
     * Get the PathFinder instance for external use.
     */
    public PathFinder getPathFinder() {
        return pathFinder;
    }
    
    /**
     * Check if bot is currently stuck.
     */
    public boolean isStuck() {
        // Stays true while the bot remains in one block past the threshold, including during a
        // break attempt. A completed or abandoned break resets it.
        return stuckTicks >= STUCK_THRESHOLD;
    }
    
    /**
     * Get the block currently being broken for unstuck.
     */
    public BlockPos getStuckBreakingBlock() {
        return stuckBreakingBlock;
    }
}
