// Stand-in for Minecraft's DamageSource, not the real game: what hurt an entity, which nothing here reads.
package net.minecraft.world.damagesource;

public class DamageSource {
}
