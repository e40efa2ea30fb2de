// Stand-in for Minecraft's Mob, not the real game: a living entity that is removed once its death ends.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected Mob(Level level, float width, float height) {
        super(level, width, height);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Vanilla's death animation lasts 20 ticks
        if (f_20919_ >= 20) m_146870_();
    }
}
