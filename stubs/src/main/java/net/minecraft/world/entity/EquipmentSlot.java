// Stand-in for Minecraft's EquipmentSlot, not the real game: only the members this project calls.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND
}
