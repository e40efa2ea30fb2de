/*
 * Runs the same tick-driven mining loop as a standalone behavior for three stone-type blocks,
 * stopping once 32 of the counted item are held. tick gates on mode, any pickaxe in slots 0 to 8,
 * a sticky stop flag and a cooldown. handleStoneMining then picks or keeps a target, times it out
 * after 300 calls, rechecks the block type and passes it to breakStone. breakStone aims, selects
 * the best pickaxe, advances progress, sends crack-overlay packets and breaks the block at the
 * computed time. All progress, the blacklist and the flags live in the instance, so an instance
 * shared between bots would mix their progress.
 */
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class StoneMiner implements Behavior {
    /**
     * Counted in handleStoneMining calls while a target is held, in reach or not; reaching it
     * blacklists the target and pauses mining for 100 ticks.
     */
    private static final int STONE_BREAK_TIMEOUT = 300;
    /**
     * Truncated to 8: the scan covers offsets -8 to 8 and only levels at or above the bot's, up to
     * 17 × 9 × 17 = 2601 positions.
     */
    private static final double STONE_SEARCH_RANGE = 8.0;
    private static final int MAX_BLACKLIST_SIZE = 200;
    /**
     * Stop threshold: at 32 or more of the counted item, mining ends until reset.
     */
    private static final int COBBLESTONE_NEEDED = 32;

    private BlockPos targetStone = null;
    /**
     * Restarts from 0 whenever the bot is more than 5.0 from the target.
     */
    private int stoneBreakingTicks = 0;
    private int targetStoneAttemptTicks = 0;
    /**
     * Grows only through addToBlacklist, capped at 200; a position leaves it when broken, and
     * reset empties it.
     */
    private final Set<BlockPos> unreachableStones = new HashSet<>();
    /**
     * Once set, tick returns before any mining until reset clears it, as onDeath does.
     */
    private boolean hasStoneToolsBackup = false;
    /**
     * Decremented only on ticks that pass the mode, pickaxe and stop-flag checks.
     */
    private int skipStoneMiningTicks = 0;

    /**
     * The gates run in order and each returns early.
     */
    @Override
    public void tick(FakeServerPlayer bot) {
        if (!bot.isSurvivalMode() || !bot.isWandering()) {
            return;
        }

        if (!hasPickaxe(bot)) {
            return;
        }

        if (hasStoneToolsBackup) {
            return;
        }

        if (skipStoneMiningTicks > 0) {
            skipStoneMiningTicks--;
            return;
        }

        handleStoneMining(bot);
    }

    @Override
    public void onDeath(FakeServerPlayer bot) {
        reset();
    }

    @Override
    public void onRespawn(FakeServerPlayer bot) {
    }

    /**
     * Clears every field, including the blacklist and the stop flag.
     */
    @Override
    public void reset() {
        targetStone = null;
        stoneBreakingTicks = 0;
        targetStoneAttemptTicks = 0;
        unreachableStones.clear();
        hasStoneToolsBackup = false;
        skipStoneMiningTicks = 0;
    }

    /**
     * True while a target is held or a break has progress.
     */
    @Override
    public boolean isActive() {
        return targetStone != null || stoneBreakingTicks > 0;
    }

    @Override
    public int getPriority() {
        return 25;
    }

    /**
     * The stock check precedes everything, so reaching 32 ends even a break in progress. A fresh
     * target zeroes both counters; the attempt counter then grows by one per call, giving at most
     * 299 breakStone calls before call 300 blacklists the target.
     */
    private void handleStoneMining(FakeServerPlayer bot) {
        int cobblestoneCount = countCobblestone(bot);

        // Example: 20 in one slot plus 12 in another sums to 32 and sets the flag.
        if (cobblestoneCount >= COBBLESTONE_NEEDED) {
            hasStoneToolsBackup = true;
            // A break under way is dropped, and its crack overlay with it
            if (stoneBreakingTicks > 0) {
                for (ServerPlayer player : ((ServerLevel) bot.m_9236_()).m_6907_()) {
                    if (player.m_20270_(bot) < 64) {
                        player.f_8906_.m_9829_(new ClientboundBlockDestructionPacket(bot.m_19879_(), targetStone, -1));
                    }
                }
            }
            targetStone = null;
            stoneBreakingTicks = 0;
            return;
        }

        // With nothing visible, findVisibleStone returns null and the full scan repeats on the
        // next call.
        if (targetStone == null) {
            targetStone = findVisibleStone(bot);
            targetStoneAttemptTicks = 0;
            stoneBreakingTicks = 0;
        }

        if (targetStone != null) {
            targetStoneAttemptTicks++;

            // 超时未挖到：拉黑该位置并暂停一段时间
            if (targetStoneAttemptTicks >= STONE_BREAK_TIMEOUT) {
                addToBlacklist(unreachableStones, targetStone);
                targetStone = null;
                stoneBreakingTicks = 0;
                skipStoneMiningTicks = 100;
                return;
            }

            // The block may have changed since it was targeted; a block outside the three accepted
            // types drops the target without blacklisting it.
            BlockState state = bot.m_9236_().m_8055_(targetStone);
            if (state.m_60734_() != Blocks.f_50069_ && 
                state.m_60734_() != Blocks.f_50652_ &&
                state.m_60734_() != Blocks.f_152550_) {
                targetStone = null;
                stoneBreakingTicks = 0;
                return;
            }

            breakStone(bot, targetStone);
        }
    }

    /**
     * Blacklisted positions and those below the bot's level are skipped before the block lookup.
     * The lowest dist wins, and ties keep the first found in x, y, z loop order. Returns null when
     * nothing qualifies.
     */
    private BlockPos findVisibleStone(FakeServerPlayer bot) {
        BlockPos botPos = bot.m_20183_();
        BlockPos nearest = null;
        double nearestDist = Double.MAX_VALUE;

        int range = (int) STONE_SEARCH_RANGE;
        for (int x = -range; x <= range; x++) {
            for (int y = -range; y <= range; y++) {
                for (int z = -range; z <= range; z++) {
                    BlockPos checkPos = botPos.m_7918_(x, y, z);

                    if (unreachableStones.contains(checkPos)) {
                        continue;
                    }

                    // 只考虑不低于脚下高度的方块
                    if (checkPos.m_123342_() < botPos.m_123342_()) {
                        continue;
                    }

                    BlockState state = bot.m_9236_().m_8055_(checkPos);
                    if (state.m_60734_() == Blocks.f_50069_ || 
                        state.m_60734_() == Blocks.f_50652_ ||
                        state.m_60734_() == Blocks.f_152550_) {
                        if (hasLineOfSight(bot, checkPos)) {
                            double dist = botPos.m_123331_(checkPos);
                            if (dist < nearestDist) {
                                nearestDist = dist;
                                nearest = checkPos;
                            }
                        }
                    }
                }
            }
        }
        return nearest;
    }

    /**
     * Example: a hardness of 1.5 with the tier-2 speed of 4.0 gives breakTime (int)(45 / 4.0) =
     * 11; call 5 shows stage (int)(5 / 11 * 10) = 4, and call 11 clamps stage 10 to 9 and breaks
     * the block. Zero or negative hardness gives breakTime 1.
     */
    private void breakStone(FakeServerPlayer bot, BlockPos pos) {
        double distance = Math.sqrt(bot.m_20238_(Vec3.m_82512_(pos)));
        if (distance > 5.0) {
            stoneBreakingTicks = 0;
            return;
        }

        lookAt(bot, pos);
        equipBestPickaxe(bot);

        ItemStack heldItem = bot.m_21205_();
        float toolSpeed = getPickaxeSpeed(heldItem);
        float hardness = bot.m_9236_().m_8055_(pos).m_60800_(bot.m_9236_(), pos);
        int breakTime = Math.max(1, (int) (hardness * 30 / toolSpeed));

        // Rises by one per call, so it meets breakTime exactly.
        stoneBreakingTicks++;

        // 破坏进度动画阶段 0-9
        int breakStage = (int) ((float) stoneBreakingTicks / breakTime * 10);
        if (breakStage > 9) breakStage = 9;

        ServerLevel serverLevel = (ServerLevel) bot.m_9236_();
        for (ServerPlayer player : serverLevel.m_6907_()) {
            if (player.m_20270_(bot) < 64) {
                player.f_8906_.m_9829_(new ClientboundBlockDestructionPacket(bot.m_19879_(), pos, breakStage));
            }
        }

        if (stoneBreakingTicks >= breakTime) {
            bot.m_9236_().m_46953_(pos, true, bot);

            if (!heldItem.m_41619_() && heldItem.m_41720_() instanceof PickaxeItem) {
                heldItem.m_41622_(1, bot, p -> {});
            }

            targetStone = null;
            stoneBreakingTicks = 0;
            targetStoneAttemptTicks = 0;
            // Lets later scans consider this position again.
            unreachableStones.remove(pos);

            // 清除破坏进度动画
            for (ServerPlayer player : serverLevel.m_6907_()) {
                if (player.m_20270_(bot) < 64) {
                    player.f_8906_.m_9829_(new ClientboundBlockDestructionPacket(bot.m_19879_(), pos, -1));
                }
            }
        }
    }

    /**
     * Any PickaxeItem in slots 0 to 8 counts, whatever its tier.
     */
    private boolean hasPickaxe(FakeServerPlayer bot) {
        for (int i = 0; i < 9; i++) {
            if (bot.m_150109_().m_8020_(i).m_41720_() instanceof PickaxeItem) {
                return true;
            }
        }
        return false;
    }

    /**
     * Begins from the selected slot, so only a strictly higher tier in slots 0 to 8 switches and
     * ties keep the current one. Example: slot 2 selected with tier 2 and slot 6 holding tier 3
     * gives slot 6.
     */
    private void equipBestPickaxe(FakeServerPlayer bot) {
        int bestSlot = bot.m_150109_().f_35977_;
        int bestTier = getPickaxeTier(bot.m_150109_().m_8020_(bestSlot));

        for (int i = 0; i < 9; i++) {
            int tier = getPickaxeTier(bot.m_150109_().m_8020_(i));
            if (tier > bestTier) {
                bestTier = tier;
                bestSlot = i;
            }
        }

        bot.m_150109_().f_35977_ = bestSlot;
    }

    /**
     * Reads the item's toString text and tests it in order, with the first match winning;
     * non-pickaxes and pickaxes matching none of the words get 0.
     */
    private int getPickaxeTier(ItemStack stack) {
        if (!(stack.m_41720_() instanceof PickaxeItem)) return 0;
        String name = stack.m_41720_().toString().toLowerCase();
        if (name.contains("netherite")) return 5;
        if (name.contains("diamond")) return 4;
        if (name.contains("iron")) return 3;
        if (name.contains("stone")) return 2;
        if (name.contains("wood")) return 1;
        return 0;
    }

    /**
     * Divisor for breakTime; tier 0 gives 1.0, so breakTime is hardness times 30.
     */
    private float getPickaxeSpeed(ItemStack stack) {
        int tier = getPickaxeTier(stack);
        return switch (tier) {
            case 5 -> 9.0f;
            case 4 -> 8.0f;
            case 3 -> 6.0f;
            case 2 -> 4.0f;
            case 1 -> 2.0f;
            default -> 1.0f;
        };
    }

    /**
     * Adds the stack sizes across every slot index below m_6643_(), so split stacks sum toward the
     * threshold of 32.
     */
    private int countCobblestone(FakeServerPlayer bot) {
        int count = 0;
        for (int i = 0; i < bot.m_150109_().m_6643_(); i++) {
            ItemStack stack = bot.m_150109_().m_8020_(i);
            if (stack.m_41720_() == Items.f_42594_) {
                count += stack.m_41613_();
            }
        }
        return count;
    }

    /**
     * Yaw is the atan2 heading minus 90 degrees: a target along -x (dx -1, dz 0) gives 180 - 90 =
     * 90. Pitch is negative when the target is above the bot and positive when it is below.
     */
    private void lookAt(FakeServerPlayer bot, BlockPos pos) {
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
     * Samples only between the endpoints, at fractions i/steps: a distance of 2.7 gives steps 5
     * and four samples, and a distance under 1.0 leaves no samples and returns true. The target's
     * own cell never blocks.
     */
    private boolean hasLineOfSight(FakeServerPlayer bot, BlockPos target) {
        Vec3 start = bot.m_146892_();
        Vec3 end = Vec3.m_82512_(target);

        double distance = start.m_82554_(end);
        int steps = (int) (distance * 2);

        // 沿视线每半格采样一次，只有空气和树叶不算遮挡
        for (int i = 1; i < steps; i++) {
            Vec3 check = start.m_165921_(end, (double) i / steps);
            BlockPos checkPos = new BlockPos((int) Math.floor(check.f_82479_), (int) Math.floor(check.f_82480_), (int) Math.floor(check.f_82481_));
            BlockState state = bot.m_9236_().m_8055_(checkPos);

            if (!checkPos.equals(target) && !state.m_60795_() && !state.m_60734_().toString().contains("leaves")) {
                return false;
            }
        }

        return true;
    }

    /**
     * Evicts whichever entry HashSet iteration gives first, not the oldest, and does so even when
     * pos is already in the set, which then shrinks by one.
     */
    private void addToBlacklist(Set<BlockPos> blacklist, BlockPos pos) {
        if (blacklist.size() >= MAX_BLACKLIST_SIZE) {
            Iterator<BlockPos> iter = blacklist.iterator();
            if (iter.hasNext()) {
                iter.next();
                iter.remove();
            }
        }
        blacklist.add(pos);
    }

    public boolean hasStoneToolsBackup() {
        return hasStoneToolsBackup;
    }

    public BlockPos getTargetStone() {
        return targetStone;
    }

    public int getStoneBreakingTicks() {
        return stoneBreakingTicks;
    }
}
