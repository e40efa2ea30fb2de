// Stand-in for Minecraft's Block, not the real game: a block kind with its vanilla hardness and drop.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    private final String name;
    public final float hardness;
    public final boolean requiresCorrectToolForDrops;
    // What destroyBlock drops; null drops nothing
    public final Item drop;
    private final BlockState defaultState;

    /**
     * Hardness and drop are given straight to this constructor; the real Block takes hardness from
     * its properties and drops from a loot table.
     */
    public Block(String name, float hardness, boolean requiresCorrectToolForDrops, Item drop) {
        this(name, hardness, requiresCorrectToolForDrops, drop, Map.of());
    }

    protected Block(String name, float hardness, boolean requiresCorrectToolForDrops, Item drop, Map<Property<?>, Comparable<?>> values) {
        this.name = name;
        this.hardness = hardness;
        this.requiresCorrectToolForDrops = requiresCorrectToolForDrops;
        this.drop = drop;
        this.defaultState = new BlockState(this, values);
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    @Override
    public String toString() {
        return "Block{minecraft:" + name + "}";
    }
}
