// Stand-in for Minecraft's Inventory, not the real game: 36 slots (0-8 the hotbar) and the selected one.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] items = new ItemStack[36];
    public int f_35977_;

    public Inventory() {
        Arrays.fill(items, ItemStack.f_41583_);
    }

    public ItemStack m_8020_(int slot) {
        return items[slot];
    }

    /**
     * 36 here, where Minecraft's count also takes in the four armor slots and the offhand, 41 in
     * all.
     */
    public int m_6643_() {
        return items.length;
    }

    public void m_6836_(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    public void m_6596_() {
    }

    // Tops up stacks of the same item, then fills empty slots; the given stack keeps what did not fit
    public boolean m_36054_(ItemStack stack) {
        int before = stack.m_41613_();
        for (int i = 0; i < items.length && !stack.m_41619_(); i++) {
            ItemStack slot = items[i];
            if (!slot.m_41619_() && slot.m_41720_() == stack.m_41720_() && slot.m_41613_() < slot.m_41741_()) {
                int moved = Math.min(stack.m_41613_(), slot.m_41741_() - slot.m_41613_());
                slot.m_41769_(moved);
                stack.m_41774_(moved);
            }
        }
        for (int i = 0; i < items.length && !stack.m_41619_(); i++) {
            if (items[i].m_41619_()) {
                int moved = Math.min(stack.m_41613_(), stack.m_41741_());
                items[i] = stack.m_41777_();
                items[i].m_41764_(moved);
                stack.m_41774_(moved);
            }
        }
        return stack.m_41613_() < before;
    }
}
