// Stand-in for Minecraft's AxeItem, not the real game: a tool with its durability and attack damage.
package net.minecraft.world.item;

public class AxeItem extends Item {
    public AxeItem(String name, int maxDamage, float attackDamage) {
        super(name, 1, maxDamage, attackDamage);
    }
}
