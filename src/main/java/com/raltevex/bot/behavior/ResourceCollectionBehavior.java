package com.raltevex.bot.behavior;

import com.raltevex.bot.FakeServerPlayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;

/**
 * Each tick collects nearby item and experience entities, then runs pickups scheduled at given
 * positions.
 */
public class ResourceCollectionBehavior implements Behavior {

    private static final double PICKUP_RANGE = 2.0;

    /**
     * These are parallel lists: pickupDelays at index i is the remaining wait for scheduledPickups
     * at index i. Every add, remove and clear must touch both.
     */
    private final List<BlockPos> scheduledPickups = new ArrayList<>();
    private final List<Integer> pickupDelays = new ArrayList<>();

    @Override
    public void tick(FakeServerPlayer bot) {
        pickupNearbyItems(bot);
        pickupNearbyXP(bot);
        processScheduledPickups(bot);
    }

    @Override
    public void onDeath(FakeServerPlayer bot) {
        scheduledPickups.clear();
        pickupDelays.clear();
    }

    @Override
    public void onRespawn(FakeServerPlayer bot) {

    }

    @Override
    public void reset() {
        scheduledPickups.clear();
        pickupDelays.clear();
    }

    @Override
    public boolean isActive() {
        // Active only while at least one pickup is still scheduled.
        return !scheduledPickups.isEmpty();
    }

    @Override
    public int getPriority() {
        return 25;
    }

    private void pickupNearbyItems(FakeServerPlayer bot) {
        // 관전자 모드이거나 죽은 상태에서는 자동 줍기 비활성화
        if (bot.m_5833_() || bot.m_21224_()) {
            return;
        }

        // The box is the bot's box grown by PICKUP_RANGE on each side.
        AABB searchBox = bot.m_20191_().m_82400_(PICKUP_RANGE);
        List<Entity> nearbyEntities = bot.m_9236_().m_45933_(bot, searchBox);

        for (Entity entity : nearbyEntities) {
            if (entity instanceof ItemEntity itemEntity && itemEntity.m_6084_()) {
                itemEntity.m_6123_(bot);
            }
        }
    }

    private void pickupNearbyXP(FakeServerPlayer bot) {
        // 관전자 모드이거나 죽은 상태에서는 자동 줍기 비활성화
        if (bot.m_5833_() || bot.m_21224_()) {
            return;
        }

        AABB searchBox = bot.m_20191_().m_82400_(PICKUP_RANGE);
        List<Entity> nearbyEntities = bot.m_9236_().m_45933_(bot, searchBox);

        for (Entity entity : nearbyEntities) {
            if (entity instanceof ExperienceOrb xpOrb && xpOrb.m_6084_()) {
                xpOrb.m_6123_(bot);
            }
        }
    }

    /**
     * 지정한 틱만큼 기다린 뒤 해당 위치의 아이템을 즉시 줍도록 예약
     * @param blockPos 아이템이 생성된 위치
     * @param delayTicks 딜레이 틱
     */
    public void scheduleInstantPickup(BlockPos blockPos, int delayTicks) {
        // Duplicate positions are allowed, and each entry triggers its own pickup. A delay of 0 or
        // less fires on the next tick.
        scheduledPickups.add(blockPos);
        pickupDelays.add(delayTicks);
    }

    /**
     * 스케줄된 즉시 줍기 처리 (딜레이 카운트다운 후 즉시 줍기)
     */
    private void processScheduledPickups(FakeServerPlayer bot) {
        // 죽은 플레이어는 아이템 줍기 불가능
        if (bot.m_21224_()) {
            return;
        }

        // Iterates backwards so that removing index i does not shift entries not yet visited.
        // Example: a delay of 2 goes 2 to 1, then 1 to 0, and picks up on the third call. While
        // the bot is dead, the countdowns pause rather than advance.
        for (int i = scheduledPickups.size() - 1; i >= 0; i--) {
            int delay = pickupDelays.get(i);

            if (delay <= 0) {
                // 딜레이 완료 - 즉시 줍기
                BlockPos pos = scheduledPickups.get(i);
                instantPickupAtPosition(bot, pos);

                // 스케줄 제거
                scheduledPickups.remove(i);
                pickupDelays.remove(i);
            } else {
                // 아직 대기 중 - 딜레이 카운트 감소
                pickupDelays.set(i, delay - 1);
            }
        }
    }

    /**
     * 특정 위치에서 즉시 아이템 줍기
     */
    private void instantPickupAtPosition(FakeServerPlayer bot, BlockPos pos) {
        // 해당 위치 주변 1.5 블록 범위 내 아이템 즉시 줍기
        AABB searchBox = new AABB(pos).m_82400_(1.5);
        // A one-block box grown by 1.5 on each side gives a 4x4x4 cube around pos.
        List<Entity> nearbyEntities = bot.m_9236_().m_45933_(bot, searchBox);

        for (Entity entity : nearbyEntities) {
            if (entity instanceof ItemEntity itemEntity && itemEntity.m_6084_()) {
                itemEntity.m_6123_(bot);
            }
        }
    }

    public int getScheduledPickupCount() {
        return scheduledPickups.size();
    }
}
