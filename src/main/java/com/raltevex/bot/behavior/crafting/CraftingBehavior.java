package com.raltevex.bot.behavior.crafting;

import com.raltevex.bot.FakeServerPlayer;
import com.raltevex.bot.behavior.Behavior;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockDestructionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * Handles crafting behaviors including crafting table placement, tool crafting,
 * and crafting table breaking.
 */
public class CraftingBehavior implements Behavior {
    
    // Crafting table constants
    private static final double CRAFTING_TABLE_RANGE = 16.0;
    private static final int CRAFTING_TABLE_TIMEOUT = 300;
    private static final int CRAFTING_TABLE_PICKUP_WINDOW = 200;
    private static final int MAX_BLACKLIST_SIZE = 200;
    
    // Crafting table state
    private BlockPos craftingTableTarget = null;
    private int craftingCheckCooldown = 0;
    private int craftingTableAttemptTicks = 0;
    private final Set<BlockPos> unreachableCraftingTables = new HashSet<>();
    private BlockPos placedCraftingTablePos = null;
    private int craftingTablePlaceTicks = 0;
    
    // Breaking state
    private BlockPos breakingCraftingTable = null;
    private int craftingTableBreakTicks = 0;
    
    // Flags
    private boolean craftingComplete = false;
    private BlockPos placedIronToolCraftingTablePos = null;
    private boolean shouldBreakIronToolCraftingTable = false;
    private int ironToolCraftingTableBreakingTicks = 0;
    
    @Override
    public void tick(FakeServerPlayer bot) {
        // Outside survival mode, or when not wandering, nothing here runs, and the break counters
        // pause.
        if (!bot.isSurvivalMode() || !bot.isWandering()) return;
        
        // Handle crafting table breaking after crafting is complete
        if (placedCraftingTablePos != null && craftingComplete) {
            // In this class only setCraftingComplete sets craftingComplete to true. Until a caller
            // does so, a table from placeCraftingTable stays in the world.
            handleCraftingTableBreaking(bot);
        }
        
        // Handle iron tool crafting table breaking
        if (shouldBreakIronToolCraftingTable && placedIronToolCraftingTablePos != null) {
            breakIronToolCraftingTable(bot);
        }
        
        // Handle crafting
        handleCrafting(bot);
    }
    
    @Override
    public void onDeath(FakeServerPlayer bot) {
        // This forgets every position held, so tables already placed stay in the world untracked.
        reset();
    }
    
    @Override
    public void onRespawn(FakeServerPlayer bot) {
        // Nothing to do on respawn
    }
    
    @Override
    public void reset() {
        craftingTableTarget = null;
        craftingCheckCooldown = 0;
        craftingTableAttemptTicks = 0;
        unreachableCraftingTables.clear();
        placedCraftingTablePos = null;
        craftingTablePlaceTicks = 0;
        breakingCraftingTable = null;
        craftingTableBreakTicks = 0;
        craftingComplete = false;
        placedIronToolCraftingTablePos = null;
        shouldBreakIronToolCraftingTable = false;
        ironToolCraftingTableBreakingTicks = 0;
    }
    
    @Override
    public boolean isActive() {
        // craftingTableTarget is held only while a phase needs a table too far away to craft at.
        return craftingTableTarget != null || placedCraftingTablePos != null;
    }
    
    @Override
    public int getPriority() {
        return 25;
    }
    
    /**
     * Main crafting logic.
     */
    private void handleCrafting(FakeServerPlayer bot) {
        // Phases are tried in order and each returns, so at most one phase acts per tick. Phase 1
        // runs on every tick while logs are held, f_42422_ is not, and there is no f_41960_ held or
        // placed or fewer than 7 planks are held. Each call uses one log.
        int logCount = countLogs(bot);
        int plankCount = countPlanks(bot);
        int stickCount = countItem(bot, Items.f_42398_);
        int cobblestoneCount = countItem(bot, Items.f_42594_);
        int ironIngotCount = countItem(bot, Items.f_42416_);
        // A phase that still needs a table too far away sets it again below
        craftingTableTarget = null;
        
        // Phase 1: Wood phase - craft planks, table, and wooden tools
        if (logCount > 0 && !hasWoodenPickaxe(bot)
                && (!hasCraftingTable(bot) || plankCount < 7)) {
            // Craft planks and table
            craftPlanksAndTable(bot);
            return;
        } else if ((plankCount >= 7 || plankCount >= 3 && stickCount >= 2) && !hasWoodenPickaxe(bot)) {
            // Craft wooden tools. Without sticks, craftWoodenTools makes them from planks itself:
            // 7 planks give the pickaxe, the sword and their sticks (3 + 2 + 2)
            craftWoodenTools(bot);
            return;
        }
        
        // Phase 2: Stone phase - craft stone tools. The pickaxe takes 2 sticks, which no phase
        // makes once a wooden pickaxe is held; without them the table would be placed and broken
        // again and again.
        if (cobblestoneCount >= 6 && stickCount >= 2 && !hasStonePickaxe(bot)) {
            craftStoneTools(bot);
            return;
        }
        
        // Phase 3: Iron phase - craft iron tools
        if (ironIngotCount >= 8 && !hasIronSword(bot)) {
            // Move to find crafting table or place one
            tryToCraftIronTools(bot);
            return;
        }
    }
    
    /**
     * Craft planks and crafting table - simplified version.
     */
    private void craftPlanksAndTable(FakeServerPlayer bot) {
        // Find any log type in inventory
        Item logType = null;
        for (int i = 0; i < bot.m_150109_().m_6643_(); i++) {
            ItemStack stack = bot.m_150109_().m_8020_(i);
            // Logs are found by the item's string name. The first non-stripped match wins, and
            // only that type is turned into planks.
            String itemName = stack.m_41720_().toString();
            // Check if this is a log (any type) - need to check before planks
            if (itemName.contains("log") && !itemName.contains("stripped")) {
                logType = stack.m_41720_();
                break;
            }
        }
        
        if (logType == null) return;
        
        // Get the corresponding plank type
        Item plankType = getPlanksFromLog(logType);
        
        // Convert log to planks (1 log = 4 planks)
        removeItems(bot, logType, 1);
        // One log gives 4 planks. If none of that type were held, that is exactly the 4 the table
        // needs, leaving 0.
        bot.m_150109_().m_36054_(new ItemStack(plankType, 4));
        
        // If we have 4 planks and no table held or placed, create a crafting table
        if (countItem(bot, plankType) >= 4 && !hasCraftingTable(bot)) {
            // This counts every plank of this type held, not only the 4 just added.
            removeItems(bot, plankType, 4);
            bot.m_150109_().m_36054_(new ItemStack(Items.f_41960_, 1));
        }
    }
    
    /**
     * Craft wooden tools (pickaxe and sword).
     */
    private void craftWoodenTools(FakeServerPlayer bot) {
        BlockPos tablePos = findNearbyCraftingTable(bot);
        if (tablePos == null) {
            // Need to place a crafting table
            placeCraftingTable(bot);
            return;
        }
        
        // Target the table if not close enough
        double distance = Math.sqrt(bot.m_20238_(Vec3.m_82512_(tablePos)));
        // Crafting needs the bot within 4 blocks. Farther away the table is stored in
        // craftingTableTarget, which the bot walks to, and nothing is crafted.
        if (distance > 4.0) {
            craftingTableTarget = tablePos;
            return;
        }
        
        // Craft wooden pickaxe if we don't have one
        if (!hasWoodenPickaxe(bot)) {
            Item plankType = getFirstPlankType(bot);
            if (plankType != null && countItem(bot, plankType) >= 3 && countItem(bot, Items.f_42398_) >= 2) {
                removeItems(bot, plankType, 3);
                removeItems(bot, Items.f_42398_, 2);
                bot.m_150109_().m_36054_(new ItemStack(Items.f_42422_, 1));
            } else if (countItem(bot, plankType) >= 2) {
                // Need to craft sticks first
                removeItems(bot, plankType, 2);
                // Two planks give 4 of f_42398_.
                bot.m_150109_().m_36054_(new ItemStack(Items.f_42398_, 4));
            }
        }
        
        // Craft wooden sword if we don't have one and have materials
        if (!hasWoodenSword(bot)) {
            // The sword check reads the counts again, so it can only use what the pickaxe step
            // above left.
            Item plankType = getFirstPlankType(bot);
            if (plankType != null && countItem(bot, plankType) >= 2 && countItem(bot, Items.f_42398_) >= 1) {
                removeItems(bot, plankType, 2);
                removeItems(bot, Items.f_42398_, 1);
                bot.m_150109_().m_36054_(new ItemStack(Items.f_42420_, 1));
            }
        }
    }
    
    /**
     * Craft stone tools (sword, pickaxe, shovel).
     */
    public void craftStoneTools(FakeServerPlayer bot) {
        // Find a crafting table first
        BlockPos tablePos = findNearbyCraftingTable(bot);
        if (tablePos == null) {
            // If no table nearby, place one
            placeCraftingTable(bot);
            return;
        }
        
        // Target the table if not close enough
        double distance = Math.sqrt(bot.m_20238_(Vec3.m_82512_(tablePos)));
        if (distance > 4.0) {
            craftingTableTarget = tablePos;
            return;
        }

        // Each recipe reads the counts again, so it only uses what the ones before it left.
        
        // Craft stone sword (2 cobblestone + 1 stick)
        if (!hasStoneSword(bot) && countItem(bot, Items.f_42594_) >= 2 && countItem(bot, Items.f_42398_) >= 1) {
            removeItems(bot, Items.f_42594_, 2);
            removeItems(bot, Items.f_42398_, 1);
            bot.m_150109_().m_36054_(new ItemStack(Items.f_42425_, 1));
        }
        
        // Craft stone pickaxe (3 cobblestone + 2 sticks)
        if (!hasStonePickaxe(bot) && countItem(bot, Items.f_42594_) >= 3 && countItem(bot, Items.f_42398_) >= 2) {
            removeItems(bot, Items.f_42594_, 3);
            removeItems(bot, Items.f_42398_, 2);
            bot.m_150109_().m_36054_(new ItemStack(Items.f_42427_, 1));
        }
        
        // Craft stone shovel (1 cobblestone + 2 sticks)
        if (!hasStoneShovel(bot) && countItem(bot, Items.f_42594_) >= 1 && countItem(bot, Items.f_42398_) >= 2) {
            removeItems(bot, Items.f_42594_, 1);
            removeItems(bot, Items.f_42398_, 2);
            bot.m_150109_().m_36054_(new ItemStack(Items.f_42426_, 1));
        }
    }
    
    /**
     * Try to craft iron tools.
     */
    public void tryToCraftIronTools(FakeServerPlayer bot) {
        int ironIngotCount = countItem(bot, Items.f_42416_);
        int stickCount = countItem(bot, Items.f_42398_);
        
        // Eight ingots and five sticks cover all three iron recipes: 2+3+3 ingots and 1+2+2
        // sticks.
        if (ironIngotCount >= 8 && stickCount >= 5) {
            // Find a crafting table
            BlockPos tablePos = findNearbyCraftingTable(bot);
            if (tablePos == null) {
                // If no table nearby, place one
                placeIronToolCraftingTable(bot);
            } else {
                // Target the table if not close enough
                double distance = Math.sqrt(bot.m_20238_(Vec3.m_82512_(tablePos)));
                if (distance > 4.0) {
                    craftingTableTarget = tablePos;
                } else {
                    // We're close enough, craft the iron tools
                    craftIronTools(bot);
                }
            }
        }
    }
    
    /**
     * Craft iron tools when at crafting table.
     */
    public void craftIronTools(FakeServerPlayer bot) {
        // Craft iron sword
        if (countItem(bot, Items.f_42383_) == 0 && countItem(bot, Items.f_42416_) >= 2 && countItem(bot, Items.f_42398_) >= 1) {
            removeItems(bot, Items.f_42416_, 2);
            removeItems(bot, Items.f_42398_, 1);
            bot.m_150109_().m_36054_(new ItemStack(Items.f_42383_, 1));
        }
        
        // Craft iron pickaxe
        if (countItem(bot, Items.f_42385_) == 0 && countItem(bot, Items.f_42416_) >= 3 && countItem(bot, Items.f_42398_) >= 2) {
            removeItems(bot, Items.f_42416_, 3);
            removeItems(bot, Items.f_42398_, 2);
            bot.m_150109_().m_36054_(new ItemStack(Items.f_42385_, 1));
        }
        
        // Craft iron axe
        if (countItem(bot, Items.f_42386_) == 0 && countItem(bot, Items.f_42416_) >= 3 && countItem(bot, Items.f_42398_) >= 2) {
            removeItems(bot, Items.f_42416_, 3);
            removeItems(bot, Items.f_42398_, 2);
            bot.m_150109_().m_36054_(new ItemStack(Items.f_42386_, 1));
        }
        
        // Mark that we need to break the crafting table
        if (placedIronToolCraftingTablePos != null) {
            // Only a table this class placed for iron tools is marked, even if nothing was crafted
            // on this call. A table found already in the world is left alone.
            shouldBreakIronToolCraftingTable = true;
        }
    }
    
    /**
     * Place a crafting table.
     */
    private void placeCraftingTable(FakeServerPlayer bot) {
        if (countItem(bot, Items.f_41960_) == 0) return;
        
        BlockPos botPos = bot.m_20183_();
        BlockPos placePos = botPos.m_7918_(1, 0, 0);
        
        // Only the spot one block toward +x is tried. If it fails either check, nothing is placed
        // and the next tick tries again.
        if (bot.m_9236_().m_8055_(placePos).m_60795_() && bot.m_9236_().m_8055_(placePos.m_7495_()).m_280296_()) {
            // Flag 3 both updates neighbours and sends the change to clients.
            bot.m_9236_().m_7731_(placePos, Blocks.f_50091_.m_49966_(), 3);
            removeItems(bot, Items.f_41960_, 1);
            
            // Track the placed crafting table for later crafting
            placedCraftingTablePos = placePos;
            craftingTablePlaceTicks = 0;
        }
    }
    
    /**
     * Place a crafting table for iron tools.
     */
    private void placeIronToolCraftingTable(FakeServerPlayer bot) {
        // First check if we have a crafting table in inventory
        if (countItem(bot, Items.f_41960_) == 0) {
            // If not, try to craft one; it gets placed on a later tick
            Item plankType = getFirstPlankType(bot);
            if (plankType != null && countItem(bot, plankType) >= 4) {
                removeItems(bot, plankType, 4);
                bot.m_150109_().m_36054_(new ItemStack(Items.f_41960_, 1));
            }
            return;
        }
        
        BlockPos botPos = bot.m_20183_();
        BlockPos placePos = botPos.m_7918_(1, 0, 0);
        
        if (bot.m_9236_().m_8055_(placePos).m_60795_() && bot.m_9236_().m_8055_(placePos.m_7495_()).m_280296_()) {
            bot.m_9236_().m_7731_(placePos, Blocks.f_50091_.m_49966_(), 3);
            removeItems(bot, Items.f_41960_, 1);
            // This is tracked apart from placedCraftingTablePos, so only
            // breakIronToolCraftingTable removes this table.
            placedIronToolCraftingTablePos = placePos;
        }
    }
    
    /**
     * Handle breaking crafting tables after use.
     */
    private void handleCraftingTableBreaking(FakeServerPlayer bot) {
        craftingTablePlaceTicks++;
        
        // Check if we picked up the crafting table
        if (countItem(bot, Items.f_41960_) > 0) {
            // We got it back, reset state
            placedCraftingTablePos = null;
            craftingTablePlaceTicks = 0;
            breakingCraftingTable = null;
            craftingTableBreakTicks = 0;
            craftingComplete = false;
            return;
        }
        
        // Check if pickup window expired
        if (craftingTablePlaceTicks >= CRAFTING_TABLE_PICKUP_WINDOW) {
            // Reset state
            placedCraftingTablePos = null;
            craftingTablePlaceTicks = 0;
            breakingCraftingTable = null;
            craftingTableBreakTicks = 0;
            craftingComplete = false;
            return;
        }
        
        // Check if we're close enough to break
        if (placedCraftingTablePos != null) {
            double distance = Math.sqrt(bot.m_20238_(Vec3.m_82512_(placedCraftingTablePos)));
            // Within 5 blocks breaking goes on. Farther away, the animation is cleared and the
            // count restarts.
            if (distance <= 5.0) {
                // Break the crafting table
                breakCraftingTable(bot, placedCraftingTablePos);
            } else {
                // Reset breaking state if too far
                if (breakingCraftingTable != null) {
                    clearBreakingAnimation(bot, breakingCraftingTable);
                    breakingCraftingTable = null;
                    craftingTableBreakTicks = 0;
                }
            }
        }
    }
    
    /**
     * Break a crafting table.
     */
    private void breakCraftingTable(FakeServerPlayer bot, BlockPos pos) {
        // A different position restarts the break count from 0.
        if (breakingCraftingTable == null || !breakingCraftingTable.equals(pos)) {
            breakingCraftingTable = pos;
            craftingTableBreakTicks = 0;
        }
        
        // Look at the block
        lookAt(bot, pos);
        
        craftingTableBreakTicks++;
        
        // Send breaking animation
        int breakStage = (int)((craftingTableBreakTicks / 20.0F) * 10.0F);
        if (breakStage > 9) breakStage = 9;
        
        ServerLevel serverLevel = (ServerLevel) bot.m_9236_();
        for (ServerPlayer player : serverLevel.m_6907_()) {
            // Only players closer than 64 to the bot get the animation. clearBreakingAnimation
            // uses the same range and the same bot id, so its stage -1 reaches the same clients.
            if (player.m_20270_(bot) < 64.0F) {
                player.f_8906_.m_9829_(new ClientboundBlockDestructionPacket(
                    bot.m_19879_(), pos, breakStage));
            }
        }
        
        if (craftingTableBreakTicks >= 20) { // 1 second to break
            // Break the block
            bot.m_9236_().m_46953_(pos, true, bot);
            
            // Reset state
            placedCraftingTablePos = null;
            // craftingComplete is cleared with the rest so that tick does not try to break the
            // table again.
            craftingTablePlaceTicks = 0;
            breakingCraftingTable = null;
            craftingTableBreakTicks = 0;
            craftingComplete = false;
            
            clearBreakingAnimation(bot, pos);
        }
    }
    
    /**
     * Break iron tool crafting table.
     */
    private void breakIronToolCraftingTable(FakeServerPlayer bot) {
        if (placedIronToolCraftingTablePos == null) return;
        
        double distance = Math.sqrt(bot.m_20238_(Vec3.m_82512_(placedIronToolCraftingTablePos)));
        // Unlike the other table there is no time limit here. Progress restarts at 0 and the table
        // waits until the bot is within 5 blocks.
        if (distance > 5.0) {
            // Too far, wait
            ironToolCraftingTableBreakingTicks = 0;
            return;
        }
        
        lookAt(bot, placedIronToolCraftingTablePos);
        
        ironToolCraftingTableBreakingTicks++;
        
        // Send breaking animation
        int breakStage = (int)((ironToolCraftingTableBreakingTicks / 20.0F) * 10.0F);
        if (breakStage > 9) breakStage = 9;
        
        ServerLevel serverLevel = (ServerLevel) bot.m_9236_();
        for (ServerPlayer player : serverLevel.m_6907_()) {
            if (player.m_20270_(bot) < 64.0F) {
                player.f_8906_.m_9829_(new ClientboundBlockDestructionPacket(
                    bot.m_19879_(), placedIronToolCraftingTablePos, breakStage));
            }
        }
        
        if (ironToolCraftingTableBreakingTicks >= 20) { // 1 second to break
            // The position is kept here because the field is cleared before the animation is
            // cleared.
            BlockPos tablePos = placedIronToolCraftingTablePos;
            
            // Break the block
            bot.m_9236_().m_46953_(tablePos, true, bot);
            
            // Reset state
            placedIronToolCraftingTablePos = null;
            shouldBreakIronToolCraftingTable = false;
            ironToolCraftingTableBreakingTicks = 0;
            
            clearBreakingAnimation(bot, tablePos);
        }
    }
    
    /**
     * Find a nearby crafting table.
     */
    private BlockPos findNearbyCraftingTable(FakeServerPlayer bot) {
        BlockPos botPos = bot.m_20183_();
        int range = (int) CRAFTING_TABLE_RANGE;
        
        // The scan covers 33*33*33 = 35,937 positions every call. It returns the first match in x,
        // then y, then z order from the most negative corner, not the closest table.
        for (int x = -range; x <= range; x++) {
            for (int y = -range; y <= range; y++) {
                for (int z = -range; z <= range; z++) {
                    BlockPos checkPos = botPos.m_7918_(x, y, z);
                    
                    // Positions in unreachableCraftingTables are never returned.
                    if (unreachableCraftingTables.contains(checkPos)) continue;
                    
                    if (bot.m_9236_().m_8055_(checkPos).m_60734_() == Blocks.f_50091_) {
                        return checkPos;
                    }
                }
            }
        }
        
        return null;
    }
    
    // Helper methods
    
    private int countLogs(FakeServerPlayer bot) {
        int count = 0;
        for (int i = 0; i < bot.m_150109_().m_6643_(); i++) {
            String itemName = bot.m_150109_().m_8020_(i).m_41720_().toString();
            // Only count actual logs, not planks
            if (itemName.contains("log") && !itemName.contains("stripped")) {
                count += bot.m_150109_().m_8020_(i).m_41613_();
            }
        }
        return count;
    }
    
    private int countPlanks(FakeServerPlayer bot) {
        int count = 0;
        for (int i = 0; i < bot.m_150109_().m_6643_(); i++) {
            if (bot.m_150109_().m_8020_(i).m_41720_().toString().contains("planks")) {
                count += bot.m_150109_().m_8020_(i).m_41613_();
            }
        }
        return count;
    }
    
    /**
     * countPlanks sums every plank type, but this returns only the first slot's type, and the
     * wooden recipes need their counts of that one type. So plankCount >= 3 in handleCrafting does
     * not ensure craftWoodenTools can craft.
     */
    private Item getFirstPlankType(FakeServerPlayer bot) {
        for (int i = 0; i < bot.m_150109_().m_6643_(); i++) {
            ItemStack stack = bot.m_150109_().m_8020_(i);
            if (stack.m_41720_().toString().contains("planks")) {
                return stack.m_41720_();
            }
        }
        return null;
    }
    
    private Item getPlanksFromLog(Item logType) {
        String logName = logType.toString();
        
        // Check dark_oak before oak, since "dark_oak" also contains "oak"
        if (logName.contains("dark_oak")) return Items.f_42796_;
        if (logName.contains("oak")) return Items.f_42647_;
        if (logName.contains("spruce")) return Items.f_42700_;
        if (logName.contains("birch")) return Items.f_42753_;
        if (logName.contains("jungle")) return Items.f_42794_;
        if (logName.contains("acacia")) return Items.f_42795_;
        
        // Default to oak if we can't determine
        return Items.f_42647_;
    }
    
    private boolean hasWoodenPickaxe(FakeServerPlayer bot) {
        return countItem(bot, Items.f_42422_) > 0;
    }

    private boolean hasWoodenSword(FakeServerPlayer bot) {
        return countItem(bot, Items.f_42420_) > 0;
    }
    
    /**
     * A table held, or the one placed for tools that is not broken yet.
     */
    private boolean hasCraftingTable(FakeServerPlayer bot) {
        return countItem(bot, Items.f_41960_) > 0 || placedCraftingTablePos != null;
    }
    
    /**
     * Holding f_42385_ or f_42390_ also counts. So once craftIronTools has made f_42385_, the
     * stone pickaxe is never crafted and phase 2 is skipped.
     */
    private boolean hasStonePickaxe(FakeServerPlayer bot) {
        return countItem(bot, Items.f_42427_) > 0 || 
               countItem(bot, Items.f_42385_) > 0 ||
               countItem(bot, Items.f_42390_) > 0;
    }
    
    /**
     * Holding f_42383_, which craftIronTools makes, also counts, so no stone sword is crafted
     * after it.
     */
    private boolean hasStoneSword(FakeServerPlayer bot) {
        return countItem(bot, Items.f_42425_) > 0 || 
               countItem(bot, Items.f_42383_) > 0 ||
               countItem(bot, Items.f_42388_) > 0;
    }
    
    private boolean hasStoneShovel(FakeServerPlayer bot) {
        return countItem(bot, Items.f_42426_) > 0 || 
               countItem(bot, Items.f_42384_) > 0;
    }
    
    private boolean hasIronSword(FakeServerPlayer bot) {
        return countItem(bot, Items.f_42383_) > 0 ||
               countItem(bot, Items.f_42388_) > 0;
    }
    
    private int countItem(FakeServerPlayer bot, Item item) {
        int count = 0;
        for (int i = 0; i < bot.m_150109_().m_6643_(); i++) {
            ItemStack stack = bot.m_150109_().m_8020_(i);
            // Items match by identity, and sizes are summed across every slot.
            if (stack.m_41720_() == item) {
                count += stack.m_41613_();
            }
        }
        return count;
    }
    
    private void removeItems(FakeServerPlayer bot, Item item, int count) {
        int remaining = count;
        // Items are taken from matching slots in slot order. If fewer than count are held, it
        // takes what there is and reports nothing.
        for (int i = 0; i < bot.m_150109_().m_6643_() && remaining > 0; i++) {
            ItemStack stack = bot.m_150109_().m_8020_(i);
            if (stack.m_41720_() == item) {
                int toRemove = Math.min(remaining, stack.m_41613_());
                stack.m_41774_(toRemove);
                remaining -= toRemove;
            }
        }
    }
    
    private void lookAt(FakeServerPlayer bot, BlockPos pos) {
        // The 0.5 offsets aim at the block's centre.
        double dx = pos.m_123341_() + 0.5 - bot.m_20185_();
        double dy = pos.m_123342_() + 0.5 - bot.m_20186_();
        double dz = pos.m_123343_() + 0.5 - bot.m_20189_();
        
        double horizontalDist = Math.sqrt(dx * dx + dz * dz);
        // atan2 measures from the +x axis, and subtracting 90 degrees gives yaw, where 0 faces +z.
        // A target straight along +x gives -90, one along +z gives 0.
        float yaw = (float)(Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
        // The sign is negated so that a target above the bot gives a negative pitch.
        float pitch = (float)(-Math.atan2(dy, horizontalDist) * 180.0 / Math.PI);
        
        bot.m_146922_(yaw);
        bot.m_146926_(pitch);
        // f_19859_ and f_19860_ get the same angles as the current rotation.
        bot.f_19859_ = yaw;
        bot.f_19860_ = pitch;
        bot.m_5616_(yaw);
    }
    
    private void clearBreakingAnimation(FakeServerPlayer bot, BlockPos pos) {
        // Stage -1, sent with the same bot id and position, removes the breaking overlay.
        ServerLevel serverLevel = (ServerLevel) bot.m_9236_();
        for (ServerPlayer player : serverLevel.m_6907_()) {
            if (player.m_20270_(bot) < 64.0F) {
                player.f_8906_.m_9829_(new ClientboundBlockDestructionPacket(
                    bot.m_19879_(), pos, -1));
            }
        }
    }
    
    /**
     * Check if crafting is complete.
     */
    public boolean isCraftingComplete() {
        return craftingComplete;
    }
    
    /**
     * Set crafting complete flag.
     */
    public void setCraftingComplete(boolean complete) {
        // Setting true makes tick start removing the table at placedCraftingTablePos.
        this.craftingComplete = complete;
    }
    
    /**
     * The table to walk to, too far away to craft at, or null.
     */
    public BlockPos getCraftingTableTarget() {
        return craftingTableTarget;
    }
    
    /**
     * The table placed for tools or for iron tools that is not broken yet, or null.
     */
    public BlockPos getPlacedCraftingTablePos() {
        return placedCraftingTablePos != null ? placedCraftingTablePos : placedIronToolCraftingTablePos;
    }
}
