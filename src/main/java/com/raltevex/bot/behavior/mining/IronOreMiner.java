/*
 * Configures the shared ore-mining loop with two target block types, one counted drop item and a
 * stop once 64 are held. Its tool test needs a slot from 0 to 8 whose getPickaxeTier is at least
 * 2, meaning a pickaxe whose text contains netherite, diamond, iron or stone.
 */
package com.raltevex.bot.behavior.mining;

import com.raltevex.bot.FakeServerPlayer;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * 铁矿石采集器 - 继承 AbstractOreMiner
 * 最低要求：石镐及以上
 * 目标：64个粗铁
 */
public class IronOreMiner extends AbstractOreMiner {

    @Override
    protected Block[] getTargetOreBlocks() {
        return new Block[] {
            Blocks.f_49996_,
            Blocks.f_152468_
        };
    }

    @Override
    protected Item getOreDropItem() {
        return Items.f_151050_;
    }

    @Override
    protected int getMaxOreCount() {
        return 64;
    }

    @Override
    protected boolean hasRequiredTool(FakeServerPlayer bot) {
        // 铁矿石最低要求：石镐及以上
        for (int i = 0; i < 9; i++) {
            int tier = getPickaxeTier(bot.m_150109_().m_8020_(i));
            if (tier >= 2) { // 石镐=2, 铁镐=3
                return true;
            }
        }
        return false;
    }
}
