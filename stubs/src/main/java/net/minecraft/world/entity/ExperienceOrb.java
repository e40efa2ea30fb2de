// Stand-in for Minecraft's ExperienceOrb, not the real game: gives its experience to the player that touches it.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    private final int value;

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        super(level, 0.5F, 0.5F);
        m_6034_(x, y, z);
        this.value = value;
    }

    @Override
    public void m_6123_(Player player) {
        // There is no pickup delay or mending repair here, unlike the game.
        player.m_6756_(value);
        m_146870_();
    }
}
