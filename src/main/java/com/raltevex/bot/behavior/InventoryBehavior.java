/*
 * Provides public inventory helpers for a bot: choosing a hotbar tool for a block and returning a
 * speed multiplier, checking for tools and weapons, and counting, removing and converting items.
 * It keeps no state of its own, and isActive is always false, so hasActiveBehavior never counts
 * it. Tool choice flows from block-name substrings to a per-stack tier in getToolTier, then to the
 * multiplier in getToolSpeedMultiplier.
 */
package com.raltevex.bot.behavior;

import com.raltevex.bot.FakeServerPlayer;

import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.block.state.BlockState;

public class InventoryBehavior implements Behavior {

    @Override
    public void tick(FakeServerPlayer bot) {
        // 주기적으로 파손 도구 체크 (1초마다)
        if (bot.f_19797_ % 20 == 0 && bot.isSurvivalMode()) {
            checkAndResetBrokenTools(bot);
        }
    }

    @Override
    public void onDeath(FakeServerPlayer bot) {
    }

    @Override
    public void onRespawn(FakeServerPlayer bot) {
        // 리스폰 시 별도 처리 없음
    }

    @Override
    public void reset() {

    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public int getPriority() {
        return 40;
    }

    private void checkAndResetBrokenTools(FakeServerPlayer bot) {
        // 현재는 아무 작업도 하지 않음
    }

    /**
     * 블록에 적합한 도구 장착
     * @return 채굴 속도 배율 (1.0 = 적합한 도구 없음, 더 좋을수록 높음)
     */
    public float equipBestToolForBlock(FakeServerPlayer bot, BlockState state) {
        // 돌 계열 = 곡괭이
        // 흙 계열 = 삽
        // 나무 계열 = 도끼
        boolean needsPickaxe = state.m_60834_() &&
                               (state.m_60734_().toString().contains("stone") ||
                                state.m_60734_().toString().contains("ore") ||
                                state.m_60734_().toString().contains("furnace"));

        // The three flags come from substrings of the block's toString and can overlap. A name
        // containing "sandstone" sets needsShovel and, when m_60834_ is true, needsPickaxe as
        // well. With all three false, every stack scores 0, the slot stays put and the result is
        // 1.0.
        boolean needsShovel = state.m_60734_().toString().contains("dirt") ||
                              state.m_60734_().toString().contains("gravel") ||
                              state.m_60734_().toString().contains("sand");

        boolean needsAxe = state.m_60734_().toString().contains("log") ||
                           state.m_60734_().toString().contains("planks") ||
                           state.m_60734_().toString().contains("wood");

        // Only hotbar slots 0–8 are scanned, starting from the selected slot's tier. Strict
        // greater-than keeps the current slot on a tie.
        int oldSelected = bot.m_150109_().f_35977_;
        int bestSlot = oldSelected;
        int bestTier = getToolTier(bot.m_150109_().m_8020_(oldSelected), needsPickaxe, needsShovel, needsAxe);

        // 핫바에서 최고의 도구 찾기
        for (int i = 0; i < 9; i++) {
            ItemStack stack = bot.m_150109_().m_8020_(i);
            int tier = getToolTier(stack, needsPickaxe, needsShovel, needsAxe);
            if (tier > bestTier) {
                bestTier = tier;
                bestSlot = i;
            }
        }

        // 선택된 슬롯 변경
        if (bestSlot != oldSelected) {
            // Only the selected index is written here. Unlike equipBestWeapon in CombatBehavior,
            // no equipment packet is sent.
            bot.m_150109_().f_35977_ = bestSlot;
        }

        // 도구 티어에 따른 채굴 속도 배율 반환
        return getToolSpeedMultiplier(bestTier);
    }

    /**
     * 도구 티어 계산 (0=없음/부적합, 1=나무/금, 2=돌, 3=철, 4=다이아, 5=네더라이트)
     */
    private int getToolTier(ItemStack stack, boolean needsPickaxe, boolean needsShovel, boolean needsAxe) {
        if (stack.m_41619_()) return 0;

        Item item = stack.m_41720_();
        String itemName = item.toString().toLowerCase();

        // 적합한 도구 타입인지 확인
        boolean isCorrectType = false;
        // A tool counts if it matches any flag that is set, so when both pickaxe and shovel are
        // needed, either kind qualifies.
        if (needsPickaxe && item instanceof PickaxeItem) {
            isCorrectType = true;
        }
        if (needsShovel && item instanceof ShovelItem) {
            isCorrectType = true;
        }
        if (needsAxe && item instanceof AxeItem) {
            isCorrectType = true;
        }

        if (!isCorrectType) return 0;

        // 재료별 티어
        if (itemName.contains("netherite")) return 5;
        if (itemName.contains("diamond")) return 4;
        if (itemName.contains("iron")) return 3;
        if (itemName.contains("stone")) return 2;
        if (itemName.contains("wood") || itemName.contains("golden")) return 1;

        return 0;
    }

    /**
     * 도구 티어에 따른 채굴 속도 배율
     */
    private float getToolSpeedMultiplier(int tier) {
        // For example, an iron tool (tier 3) gives 6.0. Any tier outside 1–5, including 0, gives
        // 1.0.
        return switch (tier) {
            case 5 -> 9.0f;  // 네더라이트
            case 4 -> 8.0f;  // 다이아
            case 3 -> 6.0f;  // 철
            case 2 -> 4.0f;  // 돌
            case 1 -> 2.0f;  // 나무/금
            default -> 1.0f; // 적합한 도구 없음
        };
    }

    // ========== 유틸리티 메서드 ==========

    /**
     * 곡괭이 보유 확인
     */
    public boolean hasPickaxe(FakeServerPlayer bot) {
        // Scans every slot up to m_6643_, not just the hotbar used for equipping.
        for (int i = 0; i < bot.m_150109_().m_6643_(); i++) {
            ItemStack stack = bot.m_150109_().m_8020_(i);
            if (stack.m_41720_() instanceof PickaxeItem) {
                return true;
            }
        }
        return false;
    }

    /**
     * 돌 검 보유 확인
     */
    public boolean hasStoneSword(FakeServerPlayer bot) {
        // True when any of the four listed items has a nonzero count. Each countItem call walks
        // the whole inventory, and || stops at the first hit.
        return countItem(bot, Items.f_42425_) > 0 ||
               countItem(bot, Items.f_42383_) > 0 ||
               countItem(bot, Items.f_42388_) > 0 ||
               countItem(bot, Items.f_42393_) > 0;
    }

    /**
     * 돌 곡괭이 보유 확인
     */
    public boolean hasStonePickaxe(FakeServerPlayer bot) {
        return countItem(bot, Items.f_42427_) > 0 ||
               countItem(bot, Items.f_42385_) > 0 ||
               countItem(bot, Items.f_42390_) > 0 ||
               countItem(bot, Items.f_42395_) > 0;
    }

    /**
     * 돌 삽 보유 확인
     */
    public boolean hasStoneShovel(FakeServerPlayer bot) {
        return countItem(bot, Items.f_42426_) > 0 ||
               countItem(bot, Items.f_42384_) > 0 ||
               countItem(bot, Items.f_42389_) > 0 ||
               countItem(bot, Items.f_42394_) > 0;
    }

    /**
     * 돌 곡괭이 이상 보유 확인
     */
    public boolean hasStonePickaxeOrBetter(FakeServerPlayer bot) {
        // Delegates straight to hasStonePickaxe, so it checks exactly the same four items.
        return hasStonePickaxe(bot);
    }

    /**
     * 무기 보유 확인
     */
    public boolean hasWeapon(FakeServerPlayer bot) {
        // Counts swords and axes only. A trident, which getWeaponDamage in CombatBehavior does
        // score, does not make this true.
        for (int i = 0; i < bot.m_150109_().m_6643_(); i++) {
            ItemStack stack = bot.m_150109_().m_8020_(i);
            if (stack.m_41720_() instanceof SwordItem ||
                stack.m_41720_() instanceof AxeItem) {
                return true;
            }
        }
        return false;
    }

    /**
     * 아이템 개수 계산
     */
    public int countItem(FakeServerPlayer bot, Item item) {
        // Adds m_41613_ for every stack whose item is the identical Item instance, across all
        // slots up to m_6643_. Returns 0 when none match.
        int count = 0;
        for (int i = 0; i < bot.m_150109_().m_6643_(); i++) {
            ItemStack stack = bot.m_150109_().m_8020_(i);
            if (stack.m_41720_() == item) {
                count += stack.m_41613_();
            }
        }
        return count;
    }

    /**
     * 아이템 제거
     */
    public void removeItems(FakeServerPlayer bot, Item item, int count) {
        // Takes from the lowest slots first and stops once remaining reaches 0. With 10 in slot 2
        // and 20 in slot 5, a count of 15 takes 10 from slot 2 and 5 from slot 5. If fewer exist,
        // all are taken and the shortfall is not reported. A count of 0 or less changes nothing.
        int remaining = count;
        for (int i = 0; i < bot.m_150109_().m_6643_() && remaining > 0; i++) {
            ItemStack stack = bot.m_150109_().m_8020_(i);
            if (stack.m_41720_() == item) {
                int toRemove = Math.min(remaining, stack.m_41613_());
                stack.m_41774_(toRemove);
                remaining -= toRemove;
            }
        }
    }

    /**
     * 원목을 판자로 변환
     */
    public Item getPlanksFromLog(Item log) {
        // Each line maps two source items to one result by identity. Any other input falls back to
        // Items.f_42647_, the same result as the first line.
        if (log == Items.f_41837_ || log == Items.f_41845_) return Items.f_42647_;
        if (log == Items.f_41838_ || log == Items.f_41846_) return Items.f_42700_;
        if (log == Items.f_41839_ || log == Items.f_41847_) return Items.f_42753_;
        if (log == Items.f_41840_ || log == Items.f_41848_) return Items.f_42794_;
        if (log == Items.f_41841_ || log == Items.f_41849_) return Items.f_42795_;
        if (log == Items.f_41842_ || log == Items.f_41850_) return Items.f_42796_;
        if (log == Items.f_220179_ || log == Items.f_220182_) return Items.f_220174_;
        if (log == Items.f_271090_ || log == Items.f_271164_) return Items.f_271154_;

        return Items.f_42647_;
    }
}
