// Stand-in for Minecraft's TridentItem, not the real game: a tool with its durability and attack damage.
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(String name, int maxDamage, float attackDamage) {
        super(name, 1, maxDamage, attackDamage);
    }
}
