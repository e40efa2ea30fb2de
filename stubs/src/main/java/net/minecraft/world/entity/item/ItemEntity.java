// Stand-in for Minecraft's ItemEntity, not the real game: a dropped stack that falls onto the block below
// and goes into a touching player's inventory once its pickup delay is over.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack item;
    private int pickupDelay;
    private double fallSpeed;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level, 0.25F, 0.25F);
        m_6034_(x, y, z);
        this.item = item;
    }

    public void m_32060_() {
        pickupDelay = 10;
    }

    /**
     * No despawn after 6000 ticks, no merging with nearby drops and no random toss here, all of
     * which Minecraft does.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (pickupDelay > 0) pickupDelay--;
        // Vanilla's gravity and drag, until it lands on a solid block
        fallSpeed = (fallSpeed - 0.04) * 0.98;
        double y = m_20186_() + fallSpeed;
        BlockPos below = new BlockPos((int) Math.floor(m_20185_()), (int) Math.floor(y), (int) Math.floor(m_20189_()));
        if (m_9236_().m_8055_(below).m_280296_()) {
            y = below.m_123342_() + 1;
            fallSpeed = 0;
        }
        m_6034_(m_20185_(), y, m_20189_());
    }

    @Override
    public void m_6123_(Player player) {
        if (pickupDelay == 0 && player.m_150109_().m_36054_(item) && item.m_41619_()) {
            m_146870_();
        }
    }
}
