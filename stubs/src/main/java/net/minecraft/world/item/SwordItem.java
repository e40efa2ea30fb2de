// Stand-in for Minecraft's SwordItem, not the real game: a tool with its durability and attack damage.
package net.minecraft.world.item;

public class SwordItem extends Item {
    public SwordItem(String name, int maxDamage, float attackDamage) {
        super(name, 1, maxDamage, attackDamage);
    }
}
