package com.raltevex.bot.behavior.mining;

import com.raltevex.bot.FakeServerPlayer;
import com.raltevex.bot.behavior.Behavior;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockDestructionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Chops down trees and collects logs for progression.
 */
public class TreeMiner implements Behavior {

    /**
     * Every log takes the same fixed time. breakLog maps progress onto crack stages 0 to 9: 30
     * ticks in gives stage 5, and tick 60 breaks the block.
     */
    private static final int TREE_BREAK_TIME = 60; // Ticks to break a log (3 seconds per log)
    /**
     * Counts every tick spent on one target, including ticks spent out of reach. Reaching the
     * limit adds the log to unreachableLogs.
     */
    private static final int LOG_BREAK_TIMEOUT = 300; // Ticks before giving up on unreachable log

    private static final double LOG_SEARCH_RANGE = 16.0;
    /**
     * Upper bound for unreachableLogs. Once the set holds this many entries, addToBlacklist
     * removes one before adding.
     */
    private static final int MAX_BLACKLIST_SIZE = 200; // Blacklist size limit
    
    private BlockPos targetLog = null;
    /**
     * Set only while the health gate in handleTreeBreakingAndCrafting is holding. It moves back
     * into targetLog on the first tick the gate passes.
     */
    private BlockPos savedTargetLog = null; // Target saved while waiting for health to regenerate
    private int treeBreakingTicks = 0;
    private int targetLogAttemptTicks = 0;
    private final Set<BlockPos> unreachableLogs = new HashSet<>();
    
    // Tracking state
    private boolean hasWoodenToolsBackup = false;
    /**
     * Set together with hasWoodenToolsBackup and cleared only by reset().
     */
    private boolean needsCraftingTable = false;
    
    @Override
    public void tick(FakeServerPlayer bot) {
        // Returning here changes no state, so a target and its progress carry over until both
        // conditions hold again.
        if (!bot.isSurvivalMode() || !bot.isWandering()) {
            return;
        }

        // Skip tree breaking if we have backup wooden tools
        if (hasWoodenToolsBackup) {
            return;
        }

        // Handle tree breaking/collection ONLY if we don't have wooden tools
        handleTreeBreakingAndCrafting(bot);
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
        targetLog = null;
        savedTargetLog = null;
        treeBreakingTicks = 0;
        targetLogAttemptTicks = 0;
        unreachableLogs.clear();
        hasWoodenToolsBackup = false;
        needsCraftingTable = false;
    }
    
    @Override
    public boolean isActive() {
        // A target parked in savedTargetLog does not count as active.
        return targetLog != null || treeBreakingTicks > 0;
    }
    
    @Override
    public int getPriority() {
        return 25; // Lower-medium priority
    }
    
    /**
     * Collect logs until enough have been gathered for crafting.
     */
    private void handleTreeBreakingAndCrafting(FakeServerPlayer bot) {
        // Don't break logs if health is not full - wait for regen
        if (bot.m_21223_() < bot.m_21233_()) {
            // Save current target if bot was in the middle of breaking one
            if (targetLog != null && savedTargetLog == null) {
                // Only the first interrupted target is saved. On later ticks below the threshold
                // targetLog is already null, so nothing is overwritten.
                savedTargetLog = targetLog;
            }
            targetLog = null;
            // Break progress is dropped, so a resumed log starts again from stage 0.
            treeBreakingTicks = 0;
            return;
        }
        
        // If health is full and we have a saved target, resume it
        if (savedTargetLog != null) {
            targetLog = savedTargetLog;
            savedTargetLog = null;
            treeBreakingTicks = 0;
        }
        
        // Stop collecting once enough logs are gathered
        int logCount = countLogs(bot);
        // countLogs sums every inventory slot, so eight logs spread over several stacks also end
        // collection.
        if (logCount >= 8) {
            hasWoodenToolsBackup = true; 
            needsCraftingTable = true;
            // A break under way is dropped, and its crack overlay with it
            if (treeBreakingTicks > 0) {
                for (ServerPlayer player : ((ServerLevel) bot.m_9236_()).m_6907_()) {
                    if (player.m_20270_(bot) < 64) {
                        player.f_8906_.m_9829_(new ClientboundBlockDestructionPacket(bot.m_19879_(), targetLog, -1));
                    }
                }
            }
            targetLog = null; 
            treeBreakingTicks = 0;
            return;
        }
        
        // Find nearby logs if we don't have a target
        if (targetLog == null) {
            targetLog = findNearbyLog(bot);
            targetLogAttemptTicks = 0; // Reset attempt timer when new target found
            treeBreakingTicks = 0;
            
            // Check if we found a log and need to break leaves first
            if (targetLog != null) {
                // A true result means one leaf block was removed. The attempt timer is not
                // advanced on this tick.
                if (checkAndBreakLeavesInPath(bot, targetLog)) {
                    // Log was found and leaves were broken, will continue to log next tick
                    return; // Skip rest of logic this tick
                }
            }
        }
        
        // Break target log if we have one
        if (targetLog != null) {
            // Increment timeout counter
            targetLogAttemptTicks++;
            
            // Check if we've spent too long trying to reach this log (15 seconds)
            if (targetLogAttemptTicks >= LOG_BREAK_TIMEOUT) {
                // findNearbyLog skips blacklisted positions, so this log is not chosen again until
                // it is evicted or reset() clears the set.
                addToBlacklist(unreachableLogs, targetLog);
                targetLog = null;
                treeBreakingTicks = 0;
                return;
            }
            
            // Check if target log still exists
            BlockState state = bot.m_9236_().m_8055_(targetLog);
            // Covers logs removed by any means, not only by this bot.
            if (!isLog(state.m_60734_())) {
                // Log is gone, clear target
                targetLog = null;
                treeBreakingTicks = 0;
                return;
            }
            
            // Try to reach and break the log
            breakLog(bot, targetLog);
        }
    }
    
    /**
     * Find the nearest visible log to harvest.
     */
    private BlockPos findNearbyLog(FakeServerPlayer bot) {
        BlockPos botPos = bot.m_20183_();
        BlockPos nearestLog = null;
        double nearestDist = Double.MAX_VALUE;
        // The search covers a 33 x 33 x 33 cube, which is 35,937 block lookups per call. It runs
        // only while there is no target.
        int range = (int) LOG_SEARCH_RANGE;

        for (int x = -range; x <= range; x++) {
            for (int y = -range; y <= range; y++) {
                for (int z = -range; z <= range; z++) {
                    BlockPos checkPos = botPos.m_7918_(x, y, z);

                    // Skip if already checked and unreachable
                    if (unreachableLogs.contains(checkPos)) {
                        continue;
                    }

                    // Skip logs below bot position in the same column
                    if (checkPos.m_123342_() >= botPos.m_123342_() ||
                        (checkPos.m_123341_() != botPos.m_123341_() || checkPos.m_123343_() != botPos.m_123343_())) {
                        BlockState state = bot.m_9236_().m_8055_(checkPos);

                        if (isLog(state.m_60734_())) {
                            if (!hasLineOfSight(bot, checkPos)) {
                                // Skip logs we can't see
                                continue;
                            }

                            double dist = botPos.m_123331_(checkPos);

                            // The strict comparison keeps the first of several equally near logs
                            // in scan order: x, then y, then z, each from low to high.
                            if (dist < nearestDist) {
                                nearestDist = dist;
                                nearestLog = checkPos;
                            }
                        }
                    }
                }
            }
        }

        return nearestLog;
    }
    
    /**
     * Break a log and collect it.
     */
    private void breakLog(FakeServerPlayer bot, BlockPos pos) {
        // Too far to reach - treeBreakingTicks = 0 prevents bot
        // from holding swing animation that confuses players into thinking unbreakable block is being mined
        double distance = Math.sqrt(bot.m_20238_(Vec3.m_82512_(pos)));
        // Leaving reach restarts break progress from zero, while targetLogAttemptTicks keeps
        // counting toward the timeout.
        if (distance > 5.0) {
            treeBreakingTicks = 0; // Not actually breaking yet
            return;
        }
        
        // Look at the log block before breaking it so swings are visible
        double dx = pos.m_123341_() + 0.5 - bot.m_20185_();
        double dy = pos.m_123342_() + 0.5 - bot.m_20186_();
        double dz = pos.m_123343_() + 0.5 - bot.m_20189_();
        double horizontalDist = Math.sqrt(dx * dx + dz * dz);
        
        // Example: a log straight along +z (dx 0, dz 1) gives atan2 of 90 degrees and a yaw of 0.
        // Along +x the yaw is -90. A positive dy gives a negative pitch.
        float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
        float pitch = (float) (-Math.atan2(dy, horizontalDist) * 180.0 / Math.PI);
        
        bot.m_146922_(yaw);
        bot.m_146926_(pitch);
        bot.f_19859_ = yaw;
        bot.f_19860_ = pitch;
        bot.m_5616_(yaw);
        
        // Progress break animation
        treeBreakingTicks++;
        int breakStage = (int) (treeBreakingTicks / (float) TREE_BREAK_TIME * 10);
        // Tick 60 computes stage 10 and is clamped, so ticks 54 to 60 all send stage 9.
        if (breakStage > 9) breakStage = 9;
        
        // Send block destruction packet to clients
        ServerLevel serverLevel = (ServerLevel) bot.m_9236_();
        for (ServerPlayer player : serverLevel.m_6907_()) {
            if (player.m_20270_(bot) < 64) {
                // The bot's entity id identifies this crack overlay. The clearing packet below
                // reuses that id with stage -1.
                player.f_8906_.m_9829_(new ClientboundBlockDestructionPacket(
                    bot.m_19879_(), pos, breakStage));
            }
        }
        
        // Check if done breaking
        if (treeBreakingTicks >= TREE_BREAK_TIME) {
            // Break the log
            bot.m_9236_().m_46953_(pos, true, bot);
            
            // Reset
            targetLog = null;
            treeBreakingTicks = 0;
            // Resetting here gives the next log a full LOG_BREAK_TIMEOUT.
            targetLogAttemptTicks = 0;
            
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
     * Check if there are leaves blocking the path to a log and break one if needed.
     * Returns true if leaves were found and broken.
     */
    private boolean checkAndBreakLeavesInPath(FakeServerPlayer bot, BlockPos targetLog) {
        BlockPos botPos = bot.m_20183_();
        
        // Check positions along the path from bot to log
        for (int i = 1; i <= 5; i++) {
            // Five samples at t = 0.2 to 1.0. With the bot at x 0 and the log at x 10, the x
            // values are 2, 4, 6, 8 and 10. The last sample is the log position itself.
            double t = (double) i / 5;
            int x = (int) Math.floor(botPos.m_123341_() + t * (targetLog.m_123341_() - botPos.m_123341_()));
            int y = (int) Math.floor(botPos.m_123342_() + t * (targetLog.m_123342_() - botPos.m_123342_()));
            int z = (int) Math.floor(botPos.m_123343_() + t * (targetLog.m_123343_() - botPos.m_123343_()));
            
            BlockPos checkPos = new BlockPos(x, y, z);
            BlockState state = bot.m_9236_().m_8055_(checkPos);
            
            // If we find leaves, break them
            if (state.m_60734_().toString().contains("leaves")) {
                // Just break leaves instantly for speed
                bot.m_9236_().m_46953_(checkPos, true, bot);
                return true; // Found leaves, continue next tick
            }
        }
        
        return false; // No leaves in path
    }
    
    /**
     * Check if a block is a log.
     */
    private boolean isLog(Block block) {
        String name = block.toString();
        // Same name test as countLogs: any name containing "log" qualifies unless it also contains
        // "stripped".
        return name.contains("log") && !name.contains("stripped");
    }
    
    /**
     * Count logs in bot's inventory.
     */
    private int countLogs(FakeServerPlayer bot) {
        int count = 0;
        for (int i = 0; i < bot.m_150109_().m_6643_(); i++) {
            String itemName = bot.m_150109_().m_8020_(i).m_41720_().toString();
            if (itemName.contains("log") && !itemName.contains("stripped")) {
                count += bot.m_150109_().m_8020_(i).m_41613_();
            }
        }
        return count;
    }
    
    /**
     * Check if there's a clear line of sight to the target position.
     * Returns true if the bot can "see" the position (no blocks other than air or leaves in between).
     */
    private boolean hasLineOfSight(FakeServerPlayer bot, BlockPos target) {
        Vec3 start = bot.m_146892_();
        Vec3 end = Vec3.m_82512_(target);
        
        double distance = start.m_82554_(end);
        // The step count is truncated, so a distance of 5.3 gives 10 steps and 9 samples. Below a
        // distance of 1.0 no sample is taken and the result is true.
        int steps = (int) (distance * 2); // Sample every 0.5 blocks
        
        // The loop runs from 1 to steps - 1, so neither end point is tested, and the target block
        // itself never blocks sight.
        for (int i = 1; i < steps; i++) {
            double t = (double) i / steps;
            Vec3 check = start.m_165921_(end, t);
            
            BlockPos checkPos = new BlockPos((int) Math.floor(check.f_82479_), (int) Math.floor(check.f_82480_), (int) Math.floor(check.f_82481_));
            BlockState state = bot.m_9236_().m_8055_(checkPos);
            
            // If there's a block blocking the view (not air, not leaves), no line of sight
            if (!checkPos.equals(target) && !state.m_60795_() && !state.m_60734_().toString().contains("leaves")) {
                return false;
            }
        }
        
        return true; // Clear line of sight
    }
    
    /**
     * Add a position to the blacklist, evicting an entry when full.
     * Prevents memory leak by using bounded set size.
     */
    private void addToBlacklist(Set<BlockPos> blacklist, BlockPos pos) {
        // If at max capacity, remove the first entry in iteration order
        if (blacklist.size() >= MAX_BLACKLIST_SIZE) {
            Iterator<BlockPos> iter = blacklist.iterator();
            if (iter.hasNext()) {
                iter.next();
                iter.remove();
            }
        }
        blacklist.add(pos);
    }
    
    // Getters
    public boolean hasWoodenToolsBackup() {
        return hasWoodenToolsBackup;
    }
    
    public boolean needsCraftingTable() {
        return needsCraftingTable;
    }
    
    public BlockPos getTargetLog() {
        return targetLog;
    }
    
    public int getTreeBreakingTicks() {
        return treeBreakingTicks;
    }
}
