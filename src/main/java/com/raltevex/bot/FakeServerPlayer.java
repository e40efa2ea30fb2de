/*
 * A ServerPlayer with no client that, on each of its ticks, runs ten behaviours through one
 * BehaviorManager, respawns itself after dying, and walks along paths that NavigationBehavior
 * finds. After the behaviours tick, any targeted or placed block that is now air and within reach
 * gets an instant pickup scheduled. It walks only while wandering is on and the game mode is
 * SURVIVAL. It heads for the first gather target, else a crafting table it needs, else a random
 * nearby spot. The remaining fields are flags that the /bot commands set and the behaviours read.
 */
package com.raltevex.bot;

import com.mojang.authlib.GameProfile;
import com.raltevex.bot.behavior.BehaviorManager;
import com.raltevex.bot.behavior.CombatBehavior;
import com.raltevex.bot.behavior.InventoryBehavior;
import com.raltevex.bot.behavior.ResourceCollectionBehavior;
import com.raltevex.bot.behavior.crafting.CraftingBehavior;
import com.raltevex.bot.behavior.mining.CoalOreMiner;
import com.raltevex.bot.behavior.mining.IronOreMiner;
import com.raltevex.bot.behavior.mining.StoneMiner;
import com.raltevex.bot.behavior.mining.TreeMiner;
import com.raltevex.bot.behavior.navigation.NavigationBehavior;
import com.raltevex.bot.behavior.smelting.FurnaceManager;

import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * A server-side fake player that runs the bot's behaviours from its own tick, walks to what they
 * gather, and respawns by itself.
 */
public class FakeServerPlayer extends ServerPlayer {
    /**
     * Compared with f_20919_. The death test sees the bot still dead 19 ticks after the blow and
     * respawned on the 20th.
     */
    private static final int RESPAWN_DELAY = 20; // ticks of vanilla's death animation
    private static final int ITEM_PICKUP_DELAY = 10; // vanilla's pickup delay for block drops
    private static final double REACH = 5.0; // the behaviours break blocks from up to 5 blocks
    private static final double WALK_SPEED = 0.21585; // vanilla walking pace, blocks per tick
    private static final int MAX_PATH_LENGTH = 64;
    /**
     * Random wander goals fall from -8 to 8 blocks off on both x and z.
     */
    private static final int WANDER_RANGE = 8;

    /**
     * The order of registration in the constructor is not the order of running.
     * FakeServerPlayerTest shows the manager runs behaviours by priority, highest first.
     */
    private final BehaviorManager behaviorManager = new BehaviorManager();
    private final Random random = new Random();
    private boolean wandering = false;
    private ServerPlayer targetPlayer = null;
    private boolean attackAllPlayers = false;
    private boolean hostileAttack = false;
    /**
     * The goal the current path was found for. A new path is searched only when the goal changes,
     * and null forces a search on the next walk.
     */
    private BlockPos walkGoal = null;

    public FakeServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(server, level, profile);
        behaviorManager.registerBehavior(new CombatBehavior());
        behaviorManager.registerBehavior(new InventoryBehavior());
        behaviorManager.registerBehavior(new ResourceCollectionBehavior());
        behaviorManager.registerBehavior(new CraftingBehavior());
        behaviorManager.registerBehavior(new TreeMiner());
        behaviorManager.registerBehavior(new StoneMiner());
        behaviorManager.registerBehavior(new CoalOreMiner());
        behaviorManager.registerBehavior(new IronOreMiner());
        behaviorManager.registerBehavior(new NavigationBehavior(level));
        behaviorManager.registerBehavior(new FurnaceManager());
    }

    @Override
    public void m_8119_() {
        // The vanilla tick runs first, so the death check below sees this tick's state.
        super.m_8119_();
        if (m_21224_()) {
            // A fake player has no client to press Respawn
            if (f_20919_ >= RESPAWN_DELAY) respawn();
            // Returning here skips the behaviours and walking while dead, so no behaviour ticks
            // between onDeath and onRespawn.
            return;
        }

        // The blocks it breaks: what it gathers, and the table and furnace it placed
        List<BlockPos> worked = Stream.concat(getGatherTargets().stream(), getPlacedBlocks().stream()).toList();
        behaviorManager.tick(this);

        // It breaks them from up to 5 blocks away, beyond the plain pickup's reach
        for (BlockPos pos : worked) {
            // Only air positions within 5 blocks qualify, since REACH squared is 25. A block
            // broken 4 away (16) is scheduled, while one broken 9 away by another player is not.
            if (m_9236_().m_8055_(pos).m_60795_() && m_20238_(Vec3.m_82512_(pos)) <= REACH * REACH) {
                behaviorManager.getBehavior(ResourceCollectionBehavior.class).scheduleInstantPickup(pos, ITEM_PICKUP_DELAY);
            }
        }

        // The table CraftingBehavior placed is broken once the tools it was for are held
        CraftingBehavior crafting = behaviorManager.getBehavior(CraftingBehavior.class);
        InventoryBehavior inventory = behaviorManager.getBehavior(InventoryBehavior.class);
        // Set on every tick on which crafting is active and both a pickaxe and a weapon are held.
        if (crafting.isActive() && inventory.hasPickaxe(this) && inventory.hasWeapon(this)) {
            crafting.setCraftingComplete(true);
        }

        // If it is not wandering or not in SURVIVAL, this class moves it not at all.
        if (isWandering() && isSurvivalMode()) {
            walk();
        } else {
            // Stands on purpose, so it is not stuck
            behaviorManager.getBehavior(NavigationBehavior.class).reset();
        }
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        // Cleared so that after respawning, the next walk searches a path from the new position
        // even when the goal is the same.
        walkGoal = null;
        behaviorManager.onDeath(this);
    }

    private void respawn() {
        // Moves the bot to the centre of the spawn cell with full health. A spawn at (-2, Y, -2)
        // puts it at -1.5, Y, -1.5.
        BlockPos spawn = m_284548_().m_220360_();
        m_21153_(m_21233_());
        // Resetting the counter makes the next death wait the full RESPAWN_DELAY again.
        f_20919_ = 0;
        m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0.0F, 0.0F);
        behaviorManager.onRespawn(this);
    }

    /**
     * The blocks the gathering behaviours are after: a log, stone, coal ore, iron ore.
     */
    private List<BlockPos> getGatherTargets() {
        // Kept in this fixed order of log, stone, coal ore, iron ore, so walk takes the first
        // non-null one and a log comes ahead of stone.
        return Stream.of(
            behaviorManager.getBehavior(TreeMiner.class).getTargetLog(),
            behaviorManager.getBehavior(StoneMiner.class).getTargetStone(),
            behaviorManager.getBehavior(CoalOreMiner.class).getTargetOre(),
            behaviorManager.getBehavior(IronOreMiner.class).getTargetOre()
        ).filter(Objects::nonNull).toList();
    }

    /**
     * The crafting table and the furnace the behaviours placed and break once done with them.
     */
    private List<BlockPos> getPlacedBlocks() {
        return Stream.of(
            behaviorManager.getBehavior(CraftingBehavior.class).getPlacedCraftingTablePos(),
            behaviorManager.getBehavior(FurnaceManager.class).getPlacedFurnacePos()
        ).filter(Objects::nonNull).toList();
    }

    private void walk() {
        NavigationBehavior navigation = behaviorManager.getBehavior(NavigationBehavior.class);
        List<BlockPos> targets = getGatherTargets();
        // Only the first target is walked to; the others wait until it is gone.
        BlockPos goal = targets.isEmpty() ? null : targets.get(0);
        BlockPos table = behaviorManager.getBehavior(CraftingBehavior.class).getCraftingTableTarget();

        // With a goal, it stands if the goal is within 5 blocks. Without one, it stands if a table
        // or furnace is placed, or if there is no table to go to, the path is done and
        // hasActiveBehavior(25) holds.
        if (goal != null ? m_20238_(Vec3.m_82512_(goal)) <= REACH * REACH
                : !getPlacedBlocks().isEmpty() || table == null && navigation.isPathComplete() && behaviorManager.hasActiveBehavior(25)) {
            // Works from here: its target is in reach, or with none it is at a table or furnace,
            // or another behaviour is busy; standing so is not being stuck
            navigation.reset();
            walkGoal = null;
            return;
        }
        if (goal == null) {
            // With nothing to gather, it walks to a table it needs that is too far to craft at
            goal = table;
        }
        // A random spot is chosen only when nothing else claims the bot. With no goal and
        // hasActiveBehavior(25) true, it stays put.
        if (goal == null && !behaviorManager.hasActiveBehavior(25)) {
            // nextInt(17) - 8 gives -8 to 8. The y offset is 0, so the goal is on the bot's own
            // level.
            goal = m_20183_().m_7918_(random.nextInt(2 * WANDER_RANGE + 1) - WANDER_RANGE, 0,
                random.nextInt(2 * WANDER_RANGE + 1) - WANDER_RANGE);
        }
        // A goal equal to walkGoal keeps the current path and its index rather than searching
        // again.
        if (goal != null && !goal.equals(walkGoal)) {
            navigation.setPath(navigation.findPath(m_20183_(), goal, MAX_PATH_LENGTH));
            walkGoal = goal;
        }
        if (navigation.isPathComplete()) return;

        // Only the next waypoint is looked at, so at most one waypoint is reached per tick.
        BlockPos waypoint = navigation.getCurrentPath().get(navigation.getPathIndex());
        for (int dy = 0; dy < 2; dy++) {
            // The feet and head blocks of the next waypoint
            BlockPos pos = waypoint.m_7918_(0, dy, 0);
            BlockState state = m_9236_().m_8055_(pos);
            // Each helper is given the block and decides for itself whether to act, so all three
            // run on both the feet and head blocks.
            navigation.openDoor(this, pos, state);
            navigation.openFenceGate(this, pos, state);
            if (state.m_60734_().toString().contains("leaves")) {
                navigation.breakLeaves(this, pos);
            }
            // The block is read again rather than reusing state, because the calls above may have
            // opened or broken it. A door or fence gate never blocks here.
            if (isBlocking(m_9236_().m_8055_(pos))) {
                // Stands still; NavigationBehavior clears the way once it sees the bot stopped
                return;
            }
        }
        stepToward(navigation, waypoint);
    }

    private boolean isBlocking(BlockState state) {
        Block block = state.m_60734_();
        // Doors and fence gates are left out even when solid, matching PathFinder's isPassable,
        // which plans paths through them.
        return state.m_280296_() && !(block instanceof DoorBlock) && !(block instanceof FenceGateBlock);
    }

    private void stepToward(NavigationBehavior navigation, BlockPos waypoint) {
        double dx = waypoint.m_123341_() + 0.5 - m_20185_();
        double dy = waypoint.m_123342_() - m_20186_();
        double dz = waypoint.m_123343_() + 0.5 - m_20189_();
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (dx != 0 || dz != 0) {
            // Faces where it walks; yaw 0 faces +Z as in the behaviours' lookAt
            m_146922_((float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F);
        }
        // The last short step snaps to the waypoint's centre and moves on to the next one. A
        // waypoint 1 block off takes four steps of 0.21585 (0.8634 in total), and the remaining
        // 0.1366 snaps on the fifth tick.
        if (distance <= WALK_SPEED) {
            m_6034_(waypoint.m_123341_() + 0.5, waypoint.m_123342_(), waypoint.m_123343_() + 0.5);
            navigation.advancePathIndex();
        } else {
            double scale = WALK_SPEED / distance;
            // Scaled so each tick covers exactly WALK_SPEED along the straight line, y included.
            m_6034_(m_20185_() + dx * scale, m_20186_() + dy * scale, m_20189_() + dz * scale);
        }
    }

    public BehaviorManager getBehaviorManager() {
        return behaviorManager;
    }

    public boolean isSurvivalMode() {
        // spawn sets SURVIVAL, and walk runs only while this holds.
        return f_8941_.m_9290_() == GameType.SURVIVAL;
    }

    public boolean isWandering() {
        return wandering;
    }

    public void setWandering(boolean wandering) {
        this.wandering = wandering;
    }

    public ServerPlayer getTargetPlayer() {
        return targetPlayer;
    }

    public void setTargetPlayer(ServerPlayer targetPlayer) {
        this.targetPlayer = targetPlayer;
    }

    public boolean isAttackAllPlayersEnabled() {
        return attackAllPlayers;
    }

    public void setAttackAllPlayersEnabled(boolean attackAllPlayers) {
        this.attackAllPlayers = attackAllPlayers;
    }

    public boolean isHostileAttackEnabled() {
        return hostileAttack;
    }

    public void setHostileAttackEnabled(boolean hostileAttack) {
        this.hostileAttack = hostileAttack;
    }
}
