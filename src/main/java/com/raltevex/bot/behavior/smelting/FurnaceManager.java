package com.raltevex.bot.behavior.smelting;

import com.raltevex.bot.FakeServerPlayer;
import com.raltevex.bot.behavior.Behavior;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockDestructionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.phys.Vec3;

/**
 * FurnaceManager - Handles furnace interaction, fuel management, iron smelting
 */
public class FurnaceManager implements Behavior {

    // Furnace timing constants
    private static final int FURNACE_PLACE_DELAY = 20;
    private static final int FURNACE_CHECK_INTERVAL = 40;
    private static final int FURNACE_BREAK_TIMEOUT = 300;

    // Furnace state
    private BlockPos furnaceTarget = null;
    private BlockPos placedFurnacePos = null;
    private int furnacePlacedTicks = 0;
    private int furnaceFuelCheckTicks = 0;
    private boolean shouldBreakFurnace = false;
    private BlockPos furnaceToBreak = null;
    private int furnaceBreakingTicks = 0;
    private boolean furnaceWasUsed = false;

    private boolean hasIronTools = false;

    @Override
    public void tick(FakeServerPlayer bot) {
        // Only active in survival mode and during wander phase
        if (!bot.isSurvivalMode() || !bot.isWandering()) {
            return;
        }

        // Increment furnace tick counters
        if (placedFurnacePos != null) {
            furnacePlacedTicks++;
            furnaceFuelCheckTicks++;
        }

        // Stop smelting once we hold enough iron ingots, but empty and break a placed furnace first
        if (!hasIronTools && placedFurnacePos == null && countItem(bot, Items.f_42416_) >= 8) {
            return; // Have 8+ iron ingots - enough for full tool set
        }

        // Handle furnace and smelting (if we have raw iron or furnace exists)
        if (countItem(bot, Items.f_151050_) > 0 || placedFurnacePos != null) {
            handleFurnaceAndSmelting(bot);
        }

        // Periodically refill our placed furnace
        if (placedFurnacePos != null && !shouldBreakFurnace) {
            addRawIronToFurnace(bot);
        }

        // Check whether the placed furnace is done once it has stood for a while
        if (placedFurnacePos != null && !shouldBreakFurnace && furnacePlacedTicks > FURNACE_PLACE_DELAY) {
            checkFurnaceBreaking(bot);
        }

        // Handle furnace breaking if flagged
        if (shouldBreakFurnace && furnaceToBreak != null) {
            breakFurnaceBlock(bot, furnaceToBreak);
        }
    }

    @Override
    public void onDeath(FakeServerPlayer bot) {
        // Death clears all tracking. A furnace already placed stays in the world but is no longer
        // tracked.
        reset();
    }

    @Override
    public void onRespawn(FakeServerPlayer bot) {
    }

    @Override
    public void reset() {
        furnaceTarget = null;
        placedFurnacePos = null;
        furnacePlacedTicks = 0;
        furnaceFuelCheckTicks = 0;
        shouldBreakFurnace = false;
        furnaceToBreak = null;
        furnaceBreakingTicks = 0;
        furnaceWasUsed = false;
        hasIronTools = false;
    }

    @Override
    public boolean isActive() {
        // The manager counts as active while it tracks a placed furnace or has one flagged for
        // breaking.
        return placedFurnacePos != null || shouldBreakFurnace;
    }

    @Override
    public int getPriority() {
        return 25; // Medium priority
    }

    /**
     * Handle furnace interaction and smelting
     */
    private void handleFurnaceAndSmelting(FakeServerPlayer bot) {
        int rawIron = countItem(bot, Items.f_151050_);
        int ironIngots = countItem(bot, Items.f_42416_);
        int cobblestone = countItem(bot, Items.f_42594_);

        // Check if we have iron tools
        if (ironIngots >= 8) {
            hasIronTools = true;
        }

        // Only smelt if we have raw iron
        if (rawIron < 1) {
            return;
        }

        // Don't interfere with digging/mining operations
        if (isActivelyMining(bot)) {
            return;
        }

        // Need fuel (check for logs, planks, sticks, coal)
        if (!hasAnyFuel(bot)) {
            return;
        }

        // Craft a furnace if we have none and enough cobblestone
        if (countItem(bot, Items.f_41962_) == 0 && placedFurnacePos == null) {
            if (cobblestone >= 8) {
                removeItems(bot, Items.f_42594_, 8);
                bot.m_150109_().m_36054_(new ItemStack(Items.f_41962_, 1));
                return; // Will place it next tick
            }
            return; // Not enough cobblestone - wait for more to be mined
        }

        // Check for existing furnace nearby
        BlockPos nearbyFurnace = findNearbyFurnace(bot);

        // If no furnace, place the one in inventory
        if (nearbyFurnace == null && placedFurnacePos == null) {
            placeFurnace(bot);
            return;
        }

        // Use nearby furnace
        if (nearbyFurnace != null) {
            furnaceTarget = nearbyFurnace;
            double dist = Math.sqrt(bot.m_20238_(Vec3.m_82512_(nearbyFurnace)));

            if (dist <= 4) {
                interactWithFurnace(bot, nearbyFurnace);
            }
        }
    }

    /**
     * Interact with furnace - add iron, fuel, collect results
     */
    private void interactWithFurnace(FakeServerPlayer bot, BlockPos furnacePos) {
        if (!(bot.m_9236_().m_7702_(furnacePos) instanceof FurnaceBlockEntity furnace)) {
            return;
        }

        // First, collect any finished items
        ItemStack result = furnace.m_8020_(2);
        if (!result.m_41619_()) {
            // The inventory takes what fits from the copy; the rest stays in the output slot
            ItemStack collected = result.m_41777_();
            bot.m_150109_().m_36054_(collected);
            furnace.m_6836_(2, collected);
            furnace.m_6596_();
            return;
        }

        // Check if furnace is completely empty
        ItemStack inputStack = furnace.m_8020_(0);
        ItemStack fuelStack = furnace.m_8020_(1);
        boolean furnaceEmpty = inputStack.m_41619_() && fuelStack.m_41619_() && result.m_41619_();

        // If furnace is empty AND we already used it AND no more raw iron, collect it
        if (furnaceEmpty && furnaceWasUsed && countItem(bot, Items.f_151050_) == 0) {
            shouldBreakFurnace = true;
            furnaceToBreak = furnacePos;
            return;
        }

        // Don't interfere with digging/mining
        if (isActivelyMining(bot)) {
            return;
        }

        // Add raw iron if input is empty or already holds raw iron
        if (inputStack.m_41619_() || inputStack.m_41720_() == Items.f_151050_) {
            int rawIron = countItem(bot, Items.f_151050_);
            if (rawIron > 0) {
                // The input slot never goes above 64. Example: 10 already in the slot and 70 held
                // gives toAdd = 54, so the slot ends at 64.
                int toAdd = Math.min(rawIron, 64 - inputStack.m_41613_());
                removeItems(bot, Items.f_151050_, toAdd);
                furnace.m_6836_(0, new ItemStack(Items.f_151050_, inputStack.m_41613_() + toAdd));
                furnace.m_6596_();
                furnaceWasUsed = true; // Mark that we've used the furnace
            }
        }

        // Add fuel if fuel slot is empty or holds fuel
        if (fuelStack.m_41619_() || isFuel(fuelStack.m_41720_())) {
            ItemStack fuel = getBestFuel(bot);
            if (!fuel.m_41619_() && (fuelStack.m_41619_() || fuelStack.m_41720_() == fuel.m_41720_() && fuelStack.m_41613_() < 64)) {
                // One unit of the chosen fuel goes on top of the same fuel in the slot, and one
                // unit is taken from the inventory to match. Other fuel in the slot is kept.
                furnace.m_6836_(1, new ItemStack(fuel.m_41720_(), fuelStack.m_41613_() + 1));
                removeItems(bot, fuel.m_41720_(), 1);
                furnace.m_6596_();
                furnaceWasUsed = true; // Mark that we've used the furnace
            }
        }
    }

    /**
     * Auto-add raw iron to our placed furnace periodically
     */
    private void addRawIronToFurnace(FakeServerPlayer bot) {
        if (placedFurnacePos == null) {
            return;
        }

        // Don't interact every tick - check periodically
        if (furnaceFuelCheckTicks < FURNACE_CHECK_INTERVAL) {
            return;
        }
        furnaceFuelCheckTicks = 0;

        // Check if close enough to furnace
        double dist = Math.sqrt(bot.m_20238_(Vec3.m_82512_(placedFurnacePos)));
        if (dist > 4) {
            return; // Too far away
        }

        // Interact with furnace (this will add raw iron and fuel)
        interactWithFurnace(bot, placedFurnacePos);
    }

    /**
     * Check if furnace should be broken (job done)
     */
    private void checkFurnaceBreaking(FakeServerPlayer bot) {
        if (placedFurnacePos == null) {
            return;
        }

        // Check if furnace exists at position
        if (!(bot.m_9236_().m_7702_(placedFurnacePos) instanceof FurnaceBlockEntity furnace)) {
            // The block entity at the stored position is no longer a furnace, so tracking stops
            // and nothing is broken.
            placedFurnacePos = null; // Furnace was destroyed
            return;
        }

        // Check if our furnace has nothing left to smelt or collect; fuel left over drops when it
        // is broken
        boolean emptyInput = furnace.m_8020_(0).m_41619_();
        boolean emptyOutput = furnace.m_8020_(2).m_41619_();

        // Check if job is done
        boolean furnaceDone = emptyInput && emptyOutput;

        if (furnaceDone && furnaceWasUsed && countItem(bot, Items.f_151050_) == 0 && !isActivelyMining(bot)) {
            shouldBreakFurnace = true;
            furnaceToBreak = placedFurnacePos;
        }
    }

    /**
     * Break the furnace and collect it
     */
    private void breakFurnaceBlock(FakeServerPlayer bot, BlockPos pos) {
        double dist = Math.sqrt(bot.m_20238_(Vec3.m_82512_(pos)));

        if (dist > 5) {
            // Walking beyond 5 blocks throws away the breaking progress, so the break restarts
            // from zero when the bot comes back.
            furnaceBreakingTicks = 0;
            return;
        }

        lookAt(bot, pos);
        equipBestPickaxe(bot);

        ItemStack tool = bot.m_21205_();
        float toolSpeed = getPickaxeSpeed(tool);

        // Calculate breaking time (furnace hardness is 3.5)
        float hardness = 3.5f;
        boolean correctTool = tool.m_41720_() instanceof PickaxeItem;
        float destroySpeed = toolSpeed / hardness / (correctTool ? 30f : 100f);
        // Worked example with a tier-2 pickaxe: 4 / 3.5 / 30 ≈ 0.0381 per tick, so 1 / 0.0381 ≈
        // 26.25, which rounds up to 27 ticks. With no pickaxe it is 1 / 3.5 / 100, giving 350
        // ticks. Math.max keeps the result at one tick or more.
        int totalTicks = Math.max(1, (int) Math.ceil(1.0f / destroySpeed));

        furnaceBreakingTicks++;
        // The stage runs 0 to 9. On the final tick the ratio reaches 1.0 and would give 10, so the
        // next line caps it. Example: 13 of 27 ticks gives stage 4.
        int progress = (int) ((furnaceBreakingTicks / (float) totalTicks) * 10);
        if (progress > 9) progress = 9;

        ServerLevel serverLevel = (ServerLevel) bot.m_9236_();
        for (ServerPlayer player : serverLevel.m_6907_()) {
            // Only players closer than 64 blocks to the bot receive the crack-stage packet.
            if (player.m_20270_(bot) < 64) {
                player.f_8906_.m_9829_(
                    new ClientboundBlockDestructionPacket(bot.m_19879_(), pos, progress)
                );
            }
        }

        if (furnaceBreakingTicks >= totalTicks) {
            bot.m_9236_().m_46953_(pos, true, bot);

            if (!tool.m_41619_() && correctTool) {
                // Wear is applied only when the held item is a pickaxe.
                tool.m_41622_(1, bot, p -> {});
            }

            // Reset state
            placedFurnacePos = null;
            furnacePlacedTicks = 0;
            shouldBreakFurnace = false;
            furnaceToBreak = null;
            furnaceBreakingTicks = 0;
            furnaceWasUsed = false;

            // The packet with -1 goes to the same nearby players and ends the crack display for
            // this position.
            for (ServerPlayer player : serverLevel.m_6907_()) {
                if (player.m_20270_(bot) < 64) {
                    player.f_8906_.m_9829_(
                        new ClientboundBlockDestructionPacket(bot.m_19879_(), pos, -1)
                    );
                }
            }
        }
    }

    // ===== SMELTING HELPER METHODS =====

    private BlockPos findNearbyFurnace(FakeServerPlayer bot) {
        BlockPos botPos = bot.m_20183_();
        int range = 8;

        // This scans 17×17×17 = 4913 positions in dx, dy, dz order and returns the first furnace
        // found, which is not necessarily the nearest one.
        for (int dx = -range; dx <= range; dx++) {
            for (int dy = -range; dy <= range; dy++) {
                for (int dz = -range; dz <= range; dz++) {
                    BlockPos pos = botPos.m_7918_(dx, dy, dz);
                    if (bot.m_9236_().m_8055_(pos).m_60734_() == Blocks.f_50094_) {
                        return pos;
                    }
                }
            }
        }

        return null;
    }

    private void placeFurnace(FakeServerPlayer bot) {
        BlockPos botPos = bot.m_20183_();
        // Only the one position at +1 x is tried. If either check fails, nothing is placed and the
        // furnace stays in the inventory, so the attempt repeats on a later tick.
        BlockPos placePos = botPos.m_7918_(1, 0, 0);

        // Check if we can place
        if (!bot.m_9236_().m_8055_(placePos).m_60795_() ||
            !bot.m_9236_().m_8055_(placePos.m_7495_()).m_280296_()) {
            return;
        }

        // Place the furnace
        bot.m_9236_().m_7731_(placePos, Blocks.f_50094_.m_49966_(), 3);
        removeItems(bot, Items.f_41962_, 1);
        placedFurnacePos = placePos;
        furnacePlacedTicks = 0;
        furnaceWasUsed = false;
    }

    private boolean hasAnyFuel(FakeServerPlayer bot) {
        // Check for coal first (best fuel)
        if (countItem(bot, Items.f_42413_) > 0) {
            return true;
        }

        // Check for wooden items (logs, planks)
        for (int i = 0; i < bot.m_150109_().m_6643_(); i++) {
            ItemStack stack = bot.m_150109_().m_8020_(i);
            String itemName = stack.m_41720_().toString();
            // Items are matched by a substring of their string name, so any item whose name
            // contains "log" or "planks" counts as fuel.
            if (itemName.contains("log") || itemName.contains("planks")) {
                return true;
            }
        }

        // Check for sticks
        if (countItem(bot, Items.f_42398_) > 0) {
            return true;
        }

        return false;
    }

    private ItemStack getBestFuel(FakeServerPlayer bot) {
        // Coal is best fuel
        if (countItem(bot, Items.f_42413_) > 0) {
            return new ItemStack(Items.f_42413_, 1);
        }

        // Find logs first (better than planks)
        for (int i = 0; i < bot.m_150109_().m_6643_(); i++) {
            ItemStack stack = bot.m_150109_().m_8020_(i);
            String itemName = stack.m_41720_().toString();
            // Logs are preferred over planks, and the first matching slot wins.
            if (itemName.contains("log") && !stack.m_41619_()) {
                return new ItemStack(stack.m_41720_(), 1);
            }
        }

        // Then planks
        for (int i = 0; i < bot.m_150109_().m_6643_(); i++) {
            ItemStack stack = bot.m_150109_().m_8020_(i);
            if (stack.m_41720_().toString().contains("planks") && !stack.m_41619_()) {
                return new ItemStack(stack.m_41720_(), 1);
            }
        }

        // Finally sticks (worst fuel)
        if (countItem(bot, Items.f_42398_) > 0) {
            return new ItemStack(Items.f_42398_, 1);
        }

        return ItemStack.f_41583_;
    }

    private boolean isFuel(Item item) {
        String name = item.toString();
        // Coal, logs and planks match by substring, but "stick" has to match exactly.
        return name.contains("coal") || name.contains("log") || name.contains("planks") || name.equals("stick");
    }

    private boolean isActivelyMining(FakeServerPlayer bot) {
        return false;
    }

    // ===== HELPER METHODS =====

    private void equipBestPickaxe(FakeServerPlayer bot) {
        // The search starts from the slot held in f_35977_ and looks only at slots 0 to 8. On a
        // tie the current slot is kept.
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

    private int getPickaxeTier(ItemStack stack) {
        if (!(stack.m_41720_() instanceof PickaxeItem)) return 0;
        String name = stack.m_41720_().toString().toLowerCase();
        // The first match wins, so the checks go from the highest tier down.
        if (name.contains("netherite")) return 5;
        if (name.contains("diamond")) return 4;
        if (name.contains("iron")) return 3;
        if (name.contains("stone")) return 2;
        if (name.contains("wood")) return 1;
        return 0;
    }

    private float getPickaxeSpeed(ItemStack stack) {
        return switch (getPickaxeTier(stack)) {
            case 5 -> 9.0f;
            case 4 -> 8.0f;
            case 3 -> 6.0f;
            case 2 -> 4.0f;
            case 1 -> 2.0f;
            default -> 1.0f;
        };
    }

    private void lookAt(FakeServerPlayer bot, BlockPos pos) {
        double dx = pos.m_123341_() + 0.5 - bot.m_20185_();
        double dy = pos.m_123342_() + 0.5 - bot.m_20186_();
        double dz = pos.m_123343_() + 0.5 - bot.m_20189_();
        double horizontalDist = Math.sqrt(dx * dx + dz * dz);

        // Example: a target straight along +z (dx = 0, dz = 1) gives atan2 = 90°, so yaw = 0. The
        // pitch is negative when the target is above, reaching -90 when it is directly overhead.
        float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90f;
        float pitch = (float) (-Math.atan2(dy, horizontalDist) * 180.0 / Math.PI);

        bot.m_146922_(yaw);
        bot.m_146926_(pitch);
        bot.f_19859_ = yaw;
        bot.f_19860_ = pitch;
        bot.m_5616_(yaw);
    }

    private int countItem(FakeServerPlayer bot, Item item) {
        int count = 0;
        for (int i = 0; i < bot.m_150109_().m_6643_(); i++) {
            ItemStack stack = bot.m_150109_().m_8020_(i);
            if (stack.m_41720_() == item) {
                count += stack.m_41613_();
            }
        }
        return count;
    }

    private void removeItems(FakeServerPlayer bot, Item item, int amount) {
        int remaining = amount;
        // Items are taken from slots in index order. If fewer than the requested amount are held,
        // everything held is removed and the shortfall is ignored.
        for (int i = 0; i < bot.m_150109_().m_6643_() && remaining > 0; i++) {
            ItemStack stack = bot.m_150109_().m_8020_(i);
            if (stack.m_41720_() == item) {
                int toRemove = Math.min(remaining, stack.m_41613_());
                stack.m_41774_(toRemove);
                remaining -= toRemove;
            }
        }
    }

    // Getters for furnace state
    public boolean hasIronTools() {
        return hasIronTools;
    }

    public BlockPos getPlacedFurnacePos() {
        return placedFurnacePos;
    }
}
