// Stand-in for Minecraft's ServerLevel, not the real game: a level with its players, spawn point and tick.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;

public class ServerLevel extends Level {
    private BlockPos spawnPos = new BlockPos(0, 64, 0);

    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof ServerPlayer player && !player.m_213877_()) players.add(player);
        }
        return players;
    }

    public void m_8834_(ServerPlayer player) {
        m_7967_(player);
    }

    public BlockPos m_220360_() {
        return spawnPos;
    }

    public void m_8733_(BlockPos pos, float angle) {
        // The angle is ignored here, unlike the game, which keeps it as the spawn angle.
        spawnPos = pos;
    }

    // Entities first, then block entities, as vanilla ticks them; what is added meanwhile ticks from the next tick
    public void m_8793_(BooleanSupplier hasTimeLeft) {
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.m_213877_()) entity.m_8119_();
        }
        entities.removeIf(Entity::m_213877_);
        for (Map.Entry<BlockPos, BlockEntity> entry : Map.copyOf(blockEntities).entrySet()) {
            // Only furnaces tick here; the game ticks every ticking block entity.
            if (entry.getValue() instanceof FurnaceBlockEntity furnace) {
                FurnaceBlockEntity.m_155013_(this, entry.getKey(), m_8055_(entry.getKey()), furnace);
            }
        }
    }
}
