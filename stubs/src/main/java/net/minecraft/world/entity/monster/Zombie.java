// Stand-in for Minecraft's Zombie, not the real game: a hostile mob with vanilla's size and health, and no AI.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Zombie extends Mob implements Enemy {
    public Zombie(Level level) {
        super(level, 0.6F, 1.95F);
    }
}
