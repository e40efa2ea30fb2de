/*
 * Configures the shared ore-mining loop with two target block types, one counted drop item and a
 * stop once 64 are held. Its tool test accepts any PickaxeItem in slots 0 to 8 regardless of tier,
 * so even a pickaxe that getPickaxeTier rates 0 qualifies.
 */
package com.raltevex.bot.behavior.mining;

import com.raltevex.bot.FakeServerPlayer;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * 煤矿石采集器 - 继承 AbstractOreMiner
 * 最低要求：任意镐子（木镐）
 * 目标：64个煤炭
 */
public class CoalOreMiner extends AbstractOreMiner {

    /**
     * Builds a new array on each call, and isTargetOre calls this for every scanned block.
     */
    @Override
    protected Block[] getTargetOreBlocks() {
        return new Block[] {
            Blocks.f_49997_,
            Blocks.f_152469_
        };
    }

    @Override
    protected Item getOreDropItem() {
        return Items.f_42413_;
    }

    @Override
    protected int getMaxOreCount() {
        return 64;
    }

    @Override
    protected boolean hasRequiredTool(FakeServerPlayer bot) {
        // 煤矿石最低要求：任意镐子
        for (int i = 0; i < 9; i++) {
            if (bot.m_150109_().m_8020_(i).m_41720_() instanceof PickaxeItem) {
                return true;
            }
        }
        return false;
    }
}
