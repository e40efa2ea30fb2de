// Stand-in for Minecraft's FurnaceBlockEntity, not the real game: three slots (input, fuel, result) that
// smelt raw iron into iron ingots as the level ticks, burning fuel, with vanilla's times.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class FurnaceBlockEntity extends BlockEntity {
    private static final int COOK_TIME = 200;
    private final ItemStack[] items = {ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_};
    private int litTime;
    private int cookingProgress;

    public ItemStack m_8020_(int slot) {
        return items[slot];
    }

    public void m_6836_(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    public static void m_155013_(Level level, BlockPos pos, BlockState state, FurnaceBlockEntity furnace) {
        ItemStack[] items = furnace.items;
        if (furnace.litTime > 0) furnace.litTime--;
        boolean canSmelt = items[0].m_41720_() == Items.f_151050_
                && (items[2].m_41619_() || items[2].m_41720_() == Items.f_42416_ && items[2].m_41613_() < 64);
        int fuelTime = burnDuration(items[1].m_41720_());
        if (furnace.litTime == 0 && canSmelt && fuelTime > 0) {
            furnace.litTime = fuelTime;
            items[1].m_41774_(1);
        }
        if (furnace.litTime > 0 && canSmelt) {
            if (++furnace.cookingProgress == COOK_TIME) {
                furnace.cookingProgress = 0;
                items[0].m_41774_(1);
                if (items[2].m_41619_()) items[2] = new ItemStack(Items.f_42416_);
                else items[2].m_41769_(1);
            }
        } else {
            // Progress drops straight to 0 here, where Minecraft winds it back by 2 a tick once
            // the fire is out.
            furnace.cookingProgress = 0;
        }
    }

    private static int burnDuration(Item fuel) {
        String name = fuel.toString();
        if (fuel == Items.f_42413_) return 1600;
        if (name.endsWith("_log") || name.endsWith("_planks")) return 300;
        return fuel == Items.f_42398_ ? 100 : 0;
    }
}
