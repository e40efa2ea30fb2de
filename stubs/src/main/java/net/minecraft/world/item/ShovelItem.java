// Stand-in for Minecraft's ShovelItem, not the real game: a tool with its durability and attack damage.
package net.minecraft.world.item;

public class ShovelItem extends Item {
    public ShovelItem(String name, int maxDamage, float attackDamage) {
        super(name, 1, maxDamage, attackDamage);
    }
}
