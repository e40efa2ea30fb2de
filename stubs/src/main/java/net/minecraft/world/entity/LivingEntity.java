// Stand-in for Minecraft's LivingEntity, not the real game: health, hurt, death and the held item.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private float health;
    public int f_20919_;

    protected LivingEntity(Level level, float width, float height) {
        super(level, width, height);
        health = m_21233_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_21224_()) f_20919_++;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    public boolean m_21224_() {
        return health <= 0.0F;
    }

    public ItemStack m_21205_() {
        // Always the empty stack here, where Minecraft returns whatever the entity holds in its
        // main hand.
        return ItemStack.f_41583_;
    }

    public float m_21223_() {
        return health;
    }

    public float m_21233_() {
        return 20.0F;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    // The swing is an animation that clients show; the server keeps nothing of it
    public void m_6674_(InteractionHand hand) {
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6084_()) return false;
        // Every hit lands in full here, with no armor and no hurt-cooldown ticks as in Minecraft.
        m_21153_(health - amount);
        if (m_21224_()) m_6667_(source);
        return true;
    }

    public void m_6667_(DamageSource source) {
    }
}
