/*
 * Drives a bot through mining one kind of ore, one tick at a time, with subclasses supplying the
 * block types, the counted drop item, the stop count and the tool test. tick gates on mode, tool,
 * a sticky stop flag and a cooldown, then handleOreMining picks or keeps a target, times it out,
 * rechecks that it is still ore and hands it to breakOre. breakOre aims, selects the highest-tier
 * pickaxe in slots 0 to 8, advances progress and sends crack-overlay packets to players passing
 * the under-64 check, breaking the block once progress reaches the computed break time. The
 * target, both tick counters, the blacklist and the flags are instance state, so an instance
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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractOreMiner implements Behavior {
    /**
     * Counted in handleOreMining calls while a target is held, whether or not the bot is in reach;
     * at 300 the target is blacklisted and mining pauses for 100 ticks.
     */
    protected static final int ORE_BREAK_TIMEOUT = 300;
    /**
     * Truncated to 8, so findVisibleOre walks offsets -8 to 8 on each axis.
     */
    protected static final double ORE_SEARCH_RANGE = 8.0;
    /**
     * Cap on unreachableOres; once this size is reached, addToBlacklist evicts one entry before
     * adding.
     */
    protected static final int MAX_BLACKLIST_SIZE = 200;

    /**
     * Null means no target, and handleOreMining scans for one on its next call.
     */
    protected BlockPos targetOre = null;
    /**
     * Progress toward breakTime for the current target; breakOre sets it back to 0 whenever the
     * bot is more than 5.0 away, so leaving reach restarts the break.
     */
    protected int oreBreakingTicks = 0;
    protected int targetOreAttemptTicks = 0;
    /**
     * Positions findVisibleOre skips; grows only through addToBlacklist and shrinks when a listed
     * position is broken or when reset runs.
     */
    protected final Set<BlockPos> unreachableOres = new HashSet<>();
    /**
     * Sticky stop flag: once set, tick returns before any mining until reset clears it, as onDeath
     * does.
     */
    protected boolean hasOreBackup = false;
    /**
     * Cooldown after a timeout; tick decrements it only on calls that pass the mode, tool and
     * stop-flag checks.
     */
    protected int skipOreMiningTicks = 0;

    /**
     * getTargetOreBlocks is reached through isTargetOre for each non-blacklisted position at or
     * above the bot's level, up to 17 × 9 × 17 = 2601 per scan, plus once per call to recheck the
     * target.
     */
    protected abstract Block[] getTargetOreBlocks();
    protected abstract Item getOreDropItem();
    protected abstract int getMaxOreCount();
    protected abstract boolean hasRequiredTool(FakeServerPlayer bot);

    /**
     * The checks run in order and each returns early, so the cooldown only counts down when
     * isSurvivalMode and isWandering hold, a suitable tool is present and the stop flag is clear.
     */
    @Override
    public void tick(FakeServerPlayer bot) {
        if (!bot.isSurvivalMode() || !bot.isWandering()) {
            return;
        }

        if (!hasRequiredTool(bot)) {
            return;
        }

        if (hasOreBackup) {
            return;
        }

        if (skipOreMiningTicks > 0) {
            skipOreMiningTicks--;
            return;
        }

        handleOreMining(bot);
    }

    @Override
    public void onDeath(FakeServerPlayer bot) {
        reset();
    }

    @Override
    public void onRespawn(FakeServerPlayer bot) {
    }

    /**
     * Clears every field, including the blacklist and the stop flag, so mining starts over from
     * scratch.
     */
    @Override
    public void reset() {
        targetOre = null;
        oreBreakingTicks = 0;
        targetOreAttemptTicks = 0;
        unreachableOres.clear();
        hasOreBackup = false;
        skipOreMiningTicks = 0;
    }

    /**
     * True while a target is held or a break has progress.
     */
    @Override
    public boolean isActive() {
        return targetOre != null || oreBreakingTicks > 0;
    }

    @Override
    public int getPriority() {
        return 25;
    }

    /**
     * The stock check comes first, so reaching getMaxOreCount ends even a break in progress. A
     * fresh target zeroes both counters; the attempt counter then rises by one per call, so a
     * target gets at most 299 breakOre calls before call 300 blacklists it.
     */
    protected void handleOreMining(FakeServerPlayer bot) {
        int oreCount = countOre(bot);

        // Example: with a maximum of 64, holding 40 in one slot and 24 in another sums to 64 and
        // sets the flag.
        if (oreCount >= getMaxOreCount()) {
            hasOreBackup = true;
            // A break under way is dropped, and its crack overlay with it
            if (oreBreakingTicks > 0) {
                for (ServerPlayer player : ((ServerLevel) bot.m_9236_()).m_6907_()) {
                    if (player.m_20270_(bot) < 64) {
                        player.f_8906_.m_9829_(new ClientboundBlockDestructionPacket(bot.m_19879_(), targetOre, -1));
                    }
                }
            }
            targetOre = null;
            oreBreakingTicks = 0;
            return;
        }

        // With no ore in view findVisibleOre returns null, and the whole scan repeats on the next
        // call.
        if (targetOre == null) {
            targetOre = findVisibleOre(bot);
            targetOreAttemptTicks = 0;
            oreBreakingTicks = 0;
        }

        if (targetOre != null) {
            targetOreAttemptTicks++;

            // 超时未挖到：拉黑该位置并暂停一段时间
            if (targetOreAttemptTicks >= ORE_BREAK_TIMEOUT) {
                addToBlacklist(unreachableOres, targetOre);
                targetOre = null;
                oreBreakingTicks = 0;
                skipOreMiningTicks = 100;
                return;
            }

            // The block may have changed since it was targeted; anything outside
            // getTargetOreBlocks drops the target without blacklisting it.
            BlockState state = bot.m_9236_().m_8055_(targetOre);
            if (!isTargetOre(state.m_60734_())) {
                targetOre = null;
                oreBreakingTicks = 0;
                return;
            }

            breakOre(bot, targetOre);
        }
    }

    /**
     * Keeps the lowest dist among target blocks in line of sight; the strict less-than means ties
     * keep the first one found in x, then y, then z loop order. Returns null when nothing
     * qualifies.
     */
    protected BlockPos findVisibleOre(FakeServerPlayer bot) {
        BlockPos botPos = bot.m_20183_();
        BlockPos nearest = null;
        double nearestDist = Double.MAX_VALUE;

        int range = (int) ORE_SEARCH_RANGE;
        for (int x = -range; x <= range; x++) {
            for (int y = -range; y <= range; y++) {
                for (int z = -range; z <= range; z++) {
                    BlockPos checkPos = botPos.m_7918_(x, y, z);

                    if (unreachableOres.contains(checkPos)) {
                        continue;
                    }

                    // 只考虑不低于脚下高度的方块
                    if (checkPos.m_123342_() < botPos.m_123342_()) {
                        continue;
                    }

                    BlockState state = bot.m_9236_().m_8055_(checkPos);
                    if (isTargetOre(state.m_60734_())) {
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
     * Example: a hardness of 3.0 with the tier-3 speed of 6.0 gives breakTime (int)(90 / 6.0) =
     * 15; call 7 shows stage (int)(7 / 15 * 10) = 4, and call 15 clamps stage 10 to 9 and breaks
     * the block. Zero or negative hardness gives breakTime 1.
     */
    protected void breakOre(FakeServerPlayer bot, BlockPos pos) {
        double distance = Math.sqrt(bot.m_20238_(Vec3.m_82512_(pos)));
        if (distance > 5.0) {
            oreBreakingTicks = 0;
            return;
        }

        lookAt(bot, pos);
        equipBestPickaxe(bot);

        ItemStack heldItem = bot.m_21205_();
        float toolSpeed = getPickaxeSpeed(heldItem);
        float hardness = bot.m_9236_().m_8055_(pos).m_60800_(bot.m_9236_(), pos);
        int breakTime = Math.max(1, (int) (hardness * 30 / toolSpeed));

        oreBreakingTicks++;

        // 破坏进度动画阶段 0-9
        int breakStage = (int) ((float) oreBreakingTicks / breakTime * 10);
        if (breakStage > 9) breakStage = 9;

        ServerLevel serverLevel = (ServerLevel) bot.m_9236_();
        for (ServerPlayer player : serverLevel.m_6907_()) {
            if (player.m_20270_(bot) < 64) {
                player.f_8906_.m_9829_(new ClientboundBlockDestructionPacket(bot.m_19879_(), pos, breakStage));
            }
        }

        // Progress rises by exactly one per call, so it meets breakTime on the nose.
        if (oreBreakingTicks >= breakTime) {
            bot.m_9236_().m_46953_(pos, true, bot);

            if (!heldItem.m_41619_() && heldItem.m_41720_() instanceof PickaxeItem) {
                heldItem.m_41622_(1, bot, p -> {});
            }

            targetOre = null;
            oreBreakingTicks = 0;
            targetOreAttemptTicks = 0;
            // Keeps later scans from skipping this position.
            unreachableOres.remove(pos);

            // 清除破坏进度动画
            for (ServerPlayer player : serverLevel.m_6907_()) {
                if (player.m_20270_(bot) < 64) {
                    player.f_8906_.m_9829_(new ClientboundBlockDestructionPacket(bot.m_19879_(), pos, -1));
                }
            }
        }
    }

    /**
     * Compares by identity against the subclass array; an empty array matches nothing.
     */
    protected boolean isTargetOre(Block block) {
        for (Block targetBlock : getTargetOreBlocks()) {
            if (block == targetBlock) return true;
        }
        return false;
    }

    /**
     * Sums the stack sizes of every slot index below m_6643_() whose item is getOreDropItem(), so
     * split stacks add up.
     */
    protected int countOre(FakeServerPlayer bot) {
        int count = 0;
        Item targetItem = getOreDropItem();
        for (int i = 0; i < bot.m_150109_().m_6643_(); i++) {
            ItemStack stack = bot.m_150109_().m_8020_(i);
            if (stack.m_41720_() == targetItem) {
                count += stack.m_41613_();
            }
        }
        return count;
    }

    /**
     * Starts from the selected slot, so ties keep the current choice and only a strictly higher
     * tier in slots 0 to 8 switches. Example: slot 4 selected with tier 3 and slot 1 holding tier
     * 4 gives slot 1.
     */
    protected void equipBestPickaxe(FakeServerPlayer bot) {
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
     * The tier comes from the item's toString text, tested in order so the first match wins;
     * non-pickaxes and pickaxes matching none of the words get 0.
     */
    protected int getPickaxeTier(ItemStack stack) {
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
     * Divisor for breakOre's breakTime; tier 0 gives 1.0, so breakTime becomes hardness times 30.
     */
    protected float getPickaxeSpeed(ItemStack stack) {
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
     * Yaw is the atan2 heading minus 90 degrees: a target straight along +z (dx 0, dz 1) gives 90
     * - 90 = 0. A target above the bot gives negative pitch.
     */
    protected void lookAt(FakeServerPlayer bot, BlockPos pos) {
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
     * Samples strictly between the endpoints at fractions i/steps. Example: a distance of 4.3
     * gives steps 8 and seven samples, while a distance under 1.0 gives no samples and a true
     * result. The target's own cell never blocks.
     */
    protected boolean hasLineOfSight(FakeServerPlayer bot, BlockPos target) {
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
     * Evicts whichever entry HashSet iteration yields first, not the oldest, and does so even when
     * pos is already present, leaving the set one smaller.
     */
    protected void addToBlacklist(Set<BlockPos> blacklist, BlockPos pos) {
        if (blacklist.size() >= MAX_BLACKLIST_SIZE) {
            Iterator<BlockPos> iter = blacklist.iterator();
            if (iter.hasNext()) {
                iter.next();
                iter.remove();
            }
        }
        blacklist.add(pos);
    }

    public boolean hasOreBackup() {
        return hasOreBackup;
    }

    public BlockPos getTargetOre() {
        return targetOre;
    }

    public int getOreBreakingTicks() {
        return oreBreakingTicks;
    }
}
