// Stand-in for Minecraft's Player, not the real game: profile, inventory, attack and experience.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();
    public int f_36079_;

    protected Player(Level level, GameProfile profile) {
        super(level, 0.6F, 1.8F);
        this.profile = profile;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public GameProfile m_36316_() {
        return profile;
    }

    @Override
    public float m_20192_() {
        return 1.62F;
    }

    @Override
    public ItemStack m_21205_() {
        return inventory.m_8020_(inventory.f_35977_);
    }

    // The fist does 1, and a held tool or weapon adds its attack damage
    public void m_5706_(Entity target) {
        // No attack cooldown, critical hits or sweep as in Minecraft, and the held item takes no
        // wear here.
        target.m_6469_(m_269291_().m_269075_(this), 1.0F + m_21205_().m_41720_().getAttackDamage());
    }

    public void m_6756_(int amount) {
        f_36079_ += amount;
    }
}
