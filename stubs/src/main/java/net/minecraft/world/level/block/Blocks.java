// Stand-in for Minecraft's Blocks, not the real game: the blocks this project names, by vanilla registry name,
// with vanilla hardness and drops (null where the item isn't in the stand-in's Items).
package net.minecraft.world.level.block;

import net.minecraft.world.item.Items;

public class Blocks {
    public static final Block f_50016_ = new Block("air", 0.0F, false, null);
    public static final Block f_50069_ = new Block("stone", 1.5F, true, Items.f_42594_);
    public static final Block f_50652_ = new Block("cobblestone", 2.0F, true, Items.f_42594_);
    public static final Block f_152550_ = new Block("deepslate", 3.0F, true, null);
    /**
     * Each ore here gives one fixed item, with none of the Fortune bonus or Silk Touch case of the
     * vanilla loot tables.
     */
    public static final Block f_49997_ = new Block("coal_ore", 3.0F, true, Items.f_42413_);
    public static final Block f_152469_ = new Block("deepslate_coal_ore", 4.5F, true, Items.f_42413_);
    public static final Block f_49996_ = new Block("iron_ore", 3.0F, true, Items.f_151050_);
    public static final Block f_152468_ = new Block("deepslate_iron_ore", 4.5F, true, Items.f_151050_);
    public static final Block f_49995_ = new Block("gold_ore", 3.0F, true, null);
    public static final Block f_50089_ = new Block("diamond_ore", 3.0F, true, null);
    public static final Block f_50264_ = new Block("emerald_ore", 3.0F, true, null);
    public static final Block f_50091_ = new Block("crafting_table", 2.5F, false, Items.f_41960_);
    public static final Block f_50094_ = new Block("furnace", 3.5F, true, Items.f_41962_);
    public static final Block f_50493_ = new Block("dirt", 0.5F, false, null);
    public static final Block f_49992_ = new Block("sand", 0.5F, false, null);
    public static final Block f_49994_ = new Block("gravel", 0.6F, false, null);
    public static final Block f_50440_ = new Block("grass_block", 0.6F, false, null);
    public static final Block f_49999_ = new Block("oak_log", 2.0F, false, Items.f_41837_);
    /**
     * Leaves drop nothing here, whereas vanilla leaves can drop saplings and sticks by chance.
     */
    public static final Block f_50050_ = new Block("oak_leaves", 0.2F, false, null);
    public static final Block f_50154_ = new DoorBlock("oak_door", 3.0F);
    public static final Block f_50192_ = new FenceGateBlock("oak_fence_gate", 2.0F);
}
