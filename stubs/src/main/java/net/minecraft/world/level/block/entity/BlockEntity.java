// Stand-in for Minecraft's BlockEntity, not the real game: the data a block keeps beside its state.
package net.minecraft.world.level.block.entity;

public abstract class BlockEntity {
    public void m_6596_() {
    }
}
