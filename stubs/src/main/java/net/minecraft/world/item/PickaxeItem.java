// Stand-in for Minecraft's PickaxeItem, not the real game: a tool with its durability and attack damage.
package net.minecraft.world.item;

public class PickaxeItem extends Item {
    public PickaxeItem(String name, int maxDamage, float attackDamage) {
        super(name, 1, maxDamage, attackDamage);
    }
}
