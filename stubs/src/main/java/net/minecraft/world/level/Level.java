// Stand-in for Minecraft's Level, not the real game: block states (none = air), block entities and entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();

    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    /**
     * The flags are ignored here, where Minecraft uses them to choose block updates and client
     * sync.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (state.m_60795_()) blocks.remove(pos);
        else blocks.put(pos, state);
        if (state.m_60734_() == Blocks.f_50094_) blockEntities.putIfAbsent(pos, new FurnaceBlockEntity());
        else blockEntities.remove(pos);
        return true;
    }

    // Leaves air; with drop, the block's drop falls from the middle of the block, and a furnace's
    // slots fall out either way, as a container's do
    public boolean m_46953_(BlockPos pos, boolean drop, Entity entity) {
        Block block = m_8055_(pos).m_60734_();
        if (block == Blocks.f_50016_) return false;
        List<ItemStack> drops = new ArrayList<>();
        if (drop && block.drop != null) drops.add(new ItemStack(block.drop));
        if (m_7702_(pos) instanceof FurnaceBlockEntity furnace) {
            for (int slot = 0; slot < 3; slot++) drops.add(furnace.m_8020_(slot));
        }
        m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        for (ItemStack stack : drops) {
            if (stack.m_41619_()) continue;
            // Dropped at the exact middle here, where Minecraft adds a random offset and toss.
            ItemEntity item = new ItemEntity(this, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack);
            item.m_32060_();
            m_7967_(item);
        }
        return true;
    }

    public List<Entity> m_45933_(Entity except, AABB box) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities) {
            // Spectators are not filtered out here, as Minecraft's default selector for this call
            // does.
            if (entity != except && !entity.m_213877_() && entity.m_20191_().m_82381_(box)) found.add(entity);
        }
        return found;
    }

    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public boolean m_7967_(Entity entity) {
        return entities.add(entity);
    }

    public DamageSources m_269111_() {
        return damageSources;
    }
}
