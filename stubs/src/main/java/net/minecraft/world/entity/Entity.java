// Stand-in for Minecraft's Entity, not the real game: position, box, rotation, id and tick count.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int nextId;
    private final int id = ++nextId;
    private final Level level;
    private final float width;
    private final float height;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private boolean removed;
    public float f_19859_;
    public float f_19860_;
    public int f_19797_;

    protected Entity(Level level, float width, float height) {
        this.level = level;
        this.width = width;
        this.height = height;
    }

    public Level m_9236_() {
        return level;
    }

    public void m_8119_() {
        // Only the tick count rises here; none of the game's movement or base tick work runs.
        f_19797_++;
    }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public float m_20192_() {
        return height * 0.85F;
    }

    public Vec3 m_146892_() {
        return new Vec3(x, y + m_20192_(), z);
    }

    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public AABB m_20191_() {
        return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20238_(other.m_20182_()));
    }

    public double m_20238_(Vec3 pos) {
        double dx = pos.f_82479_ - x, dy = pos.f_82480_ - y, dz = pos.f_82481_ - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public void m_146922_(float yRot) {
        // Non-finite values are stored here; the game rejects them with a warning.
        this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    public void m_5616_(float yHeadRot) {
    }

    public int m_19879_() {
        return id;
    }

    public boolean m_6084_() {
        return !removed;
    }

    public boolean m_213877_() {
        return removed;
    }

    public void m_146870_() {
        removed = true;
    }

    public boolean m_5833_() {
        return false;
    }

    public void m_6123_(Player player) {
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public DamageSources m_269291_() {
        return level.m_269111_();
    }
}
