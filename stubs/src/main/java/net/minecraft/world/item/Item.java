// Stand-in for Minecraft's Item, not the real game: an item kind, named by its registry name.
package net.minecraft.world.item;

public class Item {
    private final String name;
    final int maxStackSize;
    final int maxDamage;
    private final float attackDamage;

    public Item(String name) {
        this(name, 64, 0, 0.0F);
    }

    // A tool: one to a stack, worn out after maxDamage uses, attackDamage on top of the fist's 1
    protected Item(String name, int maxStackSize, int maxDamage, float attackDamage) {
        this.name = name;
        this.maxStackSize = maxStackSize;
        this.maxDamage = maxDamage;
        this.attackDamage = attackDamage;
    }

    public float getAttackDamage() {
        return attackDamage;
    }

    @Override
    public String toString() {
        return name;
    }
}
