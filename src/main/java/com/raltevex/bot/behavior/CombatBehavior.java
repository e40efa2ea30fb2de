/*
 * Each tick counts down an attack cooldown. Once it reaches zero, the code picks at most one
 * target within ATTACK_RANGE: first the bot's specific target player, then the nearest non-bot
 * player if that option is on, then the nearest Mob that is also an Enemy if hostile attacks are
 * on. When a target is found, it switches to the best-scoring hotbar weapon, turns the bot toward
 * the target, calls m_5706_ and m_6674_, restarts the cooldown and sends a
 * ClientboundAnimatePacket to nearby players. inCombat records whether the last tick attacked and
 * backs isActive.
 */
package com.raltevex.bot.behavior;

import com.mojang.datafixers.util.Pair;
import com.raltevex.bot.FakeServerPlayer;

import java.util.List;

import net.minecraft.network.protocol.game.ClientboundAnimatePacket;
import net.minecraft.network.protocol.game.ClientboundSetEquipmentPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.phys.AABB;

public class CombatBehavior implements Behavior {

    /**
     * Used twice: to inflate the bot's box for the entity search and as the upper bound on
     * m_20270_. Entities caught by the box but with m_20270_ above 3.3 are skipped.
     */
    private static final double ATTACK_RANGE = 3.3;
    private static final int ATTACK_COOLDOWN = 10; // 0.5초
    /**
     * After an attack this is 10. tick decrements it before the attack check, so the bot is
     * blocked for nine ticks and may attack again on the tenth.
     */
    private int attackCooldownTicks = 0;
    /**
     * True only after a tick that attacked. Every cooldown tick and every tick without a target
     * sets it false, so isActive reads false between swings.
     */
    private boolean inCombat = false;

    @Override
    public void tick(FakeServerPlayer bot) {
        if (attackCooldownTicks > 0) {
            attackCooldownTicks--;
        }

        // 사거리 내 대상 자동 공격
        attackNearbyHostiles(bot);
    }

    @Override
    public void onDeath(FakeServerPlayer bot) {
        attackCooldownTicks = 0;
        inCombat = false;
    }

    @Override
    public void onRespawn(FakeServerPlayer bot) {
        // 리스폰 시 특별한 처리 필요 없음
    }

    @Override
    public void reset() {
        attackCooldownTicks = 0;
        inCombat = false;
    }

    @Override
    public boolean isActive() {
        return inCombat;
    }

    @Override
    public int getPriority() {
        return 50;
    }

    private void attackNearbyHostiles(FakeServerPlayer bot) {
        // Any of the three conditions ends the tick before searching, so no targeting or packets
        // happen during the cooldown.
        if (bot.m_5833_() || bot.m_21224_() || attackCooldownTicks > 0) {
            inCombat = false;
            return;
        }

        // 1순위: 특정 플레이어 공격
        Entity targetEntity = null;

        // The specific target is used only while it is in range. Out of range, control falls
        // through to the broader searches instead of blocking them.
        ServerPlayer specificTarget = bot.getTargetPlayer();
        if (specificTarget != null && !specificTarget.m_213877_() && specificTarget.m_6084_()) {
            double distance = bot.m_20270_(specificTarget);
            if (distance <= ATTACK_RANGE) {
                targetEntity = specificTarget;
            }
        }

        // 2순위: 가장 가까운 플레이어 공격 (전체 플레이어 공격 활성화 시)
        if (targetEntity == null && bot.isAttackAllPlayersEnabled()) {
            AABB searchBox = bot.m_20191_().m_82400_(ATTACK_RANGE);
            // The entity list is queried separately per tier, so the mob tier repeats this query
            // when no player was picked.
            List<Entity> nearbyEntities = bot.m_9236_().m_45933_(bot, searchBox);

            ServerPlayer nearestPlayer = null;
            double nearestDistance = Double.MAX_VALUE;

            for (Entity entity : nearbyEntities) {
                // Other FakeServerPlayer instances are excluded, so this tier never picks another
                // bot.
                if (entity instanceof ServerPlayer player && !(player instanceof FakeServerPlayer) && player.m_6084_()) {
                    double distance = bot.m_20270_(player);
                    // Strict less-than keeps the first entity found when two are equally close.
                    if (distance < nearestDistance && distance <= ATTACK_RANGE) {
                        nearestDistance = distance;
                        nearestPlayer = player;
                    }
                }
            }

            targetEntity = nearestPlayer;
        }

        // 3순위: 가장 가까운 적대적 몹 공격 (적대적 몹 공격 활성화 시)
        if (targetEntity == null && bot.isHostileAttackEnabled()) {
            AABB searchBox = bot.m_20191_().m_82400_(ATTACK_RANGE);
            List<Entity> nearbyEntities = bot.m_9236_().m_45933_(bot, searchBox);

            Mob nearestHostile = null;
            double nearestDistance = Double.MAX_VALUE;

            for (Entity entity : nearbyEntities) {
                // An entity qualifies only when it is both a Mob and an Enemy.
                if (entity instanceof Mob mob && mob instanceof Enemy && mob.m_6084_()) {
                    double distance = bot.m_20270_(mob);
                    if (distance < nearestDistance && distance <= ATTACK_RANGE) {
                        nearestDistance = distance;
                        nearestHostile = mob;
                    }
                }
            }

            targetEntity = nearestHostile;
        }

        if (targetEntity != null) {
            inCombat = true;
            equipBestWeapon(bot);

            // dx and dz are horizontal offsets. dy compares each entity's m_20186_ raised by its
            // own m_20192_.
            double dx = targetEntity.m_20185_() - bot.m_20185_();
            double dy = targetEntity.m_20186_() + targetEntity.m_20192_() - (bot.m_20186_() + bot.m_20192_());
            double dz = targetEntity.m_20189_() - bot.m_20189_();
            double horizontalDist = Math.sqrt(dx * dx + dz * dz);

            // atan2(dz, dx) is converted to degrees and shifted by 90. A target straight along +z
            // (dx 0, dz 1) gives 90 − 90 = 0, and one along +x gives −90.
            float yaw = (float)(Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
            // Pitch is negated, so a target one block higher at one block of horizontal distance
            // gives −45, and a lower target gives a positive value.
            float pitch = (float)(-Math.atan2(dy, horizontalDist) * 180.0 / Math.PI);

            bot.m_146922_(yaw);
            bot.m_146926_(pitch);
            bot.f_19859_ = yaw;
            bot.f_19860_ = pitch;
            bot.m_5616_(yaw);

            // equipBestWeapon ran above, so m_5706_ and m_6674_ act with the newly selected slot.
            // The cooldown is restarted only on this path.
            bot.m_5706_(targetEntity);
            bot.m_6674_(InteractionHand.MAIN_HAND);
            attackCooldownTicks = ATTACK_COOLDOWN;

            // 서버 직접 애니메이션 패킷 전송
            ServerLevel serverLevel = (ServerLevel) bot.m_9236_();
            // Every player in the level whose m_20270_ to the bot is under 64 receives the packet
            // built with action 0.
            for (ServerPlayer player : serverLevel.m_6907_()) {
                if (player.m_20270_(bot) < 64.0F) {
                    player.f_8906_.m_9829_(new ClientboundAnimatePacket(bot, 0));
                }
            }

        } else {
            inCombat = false;
        }
    }

    /**
     * Hotbar slots 0–8 are scored with getWeaponDamage, starting from the selected slot's score,
     * and strict greater-than keeps the current slot on a tie. With an iron sword (1003) selected
     * and a diamond sword (1004) in slot 0, slot 0 is chosen.
     */
    private void equipBestWeapon(FakeServerPlayer bot) {
        // 현재 손에 든 무기의 데미지 확인
        int oldSelected = bot.m_150109_().f_35977_;
        int bestSlot = oldSelected;
        double bestDamage = getWeaponDamage(bot.m_150109_().m_8020_(oldSelected));

        // 핫바에서 더 좋은 무기 찾기
        for (int i = 0; i < 9; i++) {
            ItemStack stack = bot.m_150109_().m_8020_(i);
            double damage = getWeaponDamage(stack);
            if (damage > bestDamage) {
                bestDamage = damage;
                bestSlot = i;
            }
        }

        // 더 좋은 무기가 있으면 장비 교체
        if (bestSlot != oldSelected) {
            // The equipment packet reads m_21205_ after this write, so nearby players get the
            // stack from the new slot. No packet goes out when the slot is unchanged.
            bot.m_150109_().f_35977_ = bestSlot;

            // 서버 직접 장비 변경 패킷 전송
            ServerLevel serverLevel = (ServerLevel) bot.m_9236_();
            for (ServerPlayer player : serverLevel.m_6907_()) {
                if (player.m_20270_(bot) < 64.0F) {
                    player.f_8906_.m_9829_(new ClientboundSetEquipmentPacket(
                        bot.m_19879_(),
                        List.of(Pair.of(
                            EquipmentSlot.MAINHAND,
                            bot.m_21205_()
                        ))
                    ));
                }
            }
        }
    }

    /**
     * Returns a ranking score, not real damage. The type base (sword 1000, trident 500, axe 100)
     * outweighs any tier bonus of 0–5, so a wooden sword at 1001 beats a netherite axe at 105.
     */
    private double getWeaponDamage(ItemStack stack) {
        if (stack.m_41619_()) return 0.0;

        // 간단한 무기 데미지 추정 (네더라이트 > 다이아 > 철 > 돌 > 나무)
        double baseDamage = 0.0;
        int tierBonus = 0;

        // 무기 타입 확인
        if (stack.m_41720_() instanceof SwordItem) {
            baseDamage = 1000.0;
        } else if (stack.m_41720_() instanceof TridentItem) {
            baseDamage = 500.0;
        } else if (stack.m_41720_() instanceof AxeItem) {
            baseDamage = 100.0;
        } else {
            // 맨손 또는 다른 아이템
            return 0.0;
        }

        // 재질별 티어 보너스
        String itemName = stack.m_41720_().toString().toLowerCase();
        // Materials are tested in order on the lowercased toString, and the first match wins. A
        // name matching none adds 0, so such a trident scores exactly 500.
        if (itemName.contains("netherite")) {
            tierBonus = 5;
        } else if (itemName.contains("diamond")) {
            tierBonus = 4;
        } else if (itemName.contains("iron")) {
            tierBonus = 3;
        } else if (itemName.contains("stone")) {
            tierBonus = 2;
        } else if (itemName.contains("wood") || itemName.contains("golden")) {
            tierBonus = 1;
        }

        return baseDamage + tierBonus;
    }

    public boolean isInCombat() {
        return inCombat;
    }

    public int getAttackCooldownTicks() {
        return attackCooldownTicks;
    }
}
