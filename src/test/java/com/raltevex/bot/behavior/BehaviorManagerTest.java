/*
 * Checks BehaviorManager's call order and its handling of failures. Every RecordingBehavior
 * appends to the same calls list, so the list's order is the order in which the manager called
 * them. JUnit builds a new instance for each test, so each test starts with an empty list and a
 * fresh manager.
 */
package com.raltevex.bot.behavior;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltevex.bot.FakeServerPlayer;
import com.raltevex.bot.TestWorld;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class BehaviorManagerTest {
    private final List<String> calls = new ArrayList<>();
    private final BehaviorManager manager = new BehaviorManager();
    /**
     * The bot is only an argument to the hooks; the manager under test is a separate instance, not
     * the bot's own.
     */
    private final FakeServerPlayer bot = new TestWorld().bot("Robo", 0, 0);

    @Test
    void ticksByDescendingPriorityKeepingRegistrationOrderAndIgnoringDuplicates() {
        RecordingBehavior first = new RecordingBehavior("first", 25, calls);
        manager.registerBehavior(first);
        manager.registerBehavior(new RecordingBehavior("top", 50, calls));
        manager.registerBehavior(new RecordingBehavior("second", 25, calls));
        // RecordingBehavior keeps Object's equals, so this second registration of the same
        // instance is the one the manager has to drop for the count to stay at 3.
        manager.registerBehavior(first);
        assertEquals(3, manager.getBehaviorCount());

        manager.tick(bot);
        // Priority 50 runs first, and the two behaviours at 25 keep their registration order.
        assertEquals(List.of("top", "first", "second"), calls);
    }

    @Test
    void aThrowingBehaviourDoesNotStopTheRest() {
        RecordingBehavior failing = new RecordingBehavior("failing", 50, calls);
        failing.throwing = true;
        manager.registerBehavior(failing);
        manager.registerBehavior(new RecordingBehavior("next", 10, calls));

        manager.tick(bot);
        manager.onDeath(bot);
        manager.onRespawn(bot);
        manager.resetAll();
        // failing throws on every call, yet each of the four hooks still reaches next, so the
        // manager contains each behaviour's exception separately.
        assertEquals(List.of("failing", "next", "failing death", "next death", "failing respawn", "next respawn",
            "failing reset", "next reset"), calls);
    }

    @Test
    void findsActiveAndRegisteredBehaviours() {
        RecordingBehavior low = new RecordingBehavior("low", 10, calls);
        RecordingBehavior high = new RecordingBehavior("high", 30, calls);
        manager.registerBehavior(low);
        manager.registerBehavior(high);
        low.active = true;
        // Only low, at priority 10, is active, so asking about 10 finds it and asking about 11
        // finds nothing.
        assertTrue(manager.hasActiveBehavior(10));
        assertFalse(manager.hasActiveBehavior(11));

        // Both behaviours match the interface, and the first one registered is returned;
        // CombatBehavior was never registered, so it gives null.
        assertSame(low, manager.getBehavior(Behavior.class));
        assertNull(manager.getBehavior(CombatBehavior.class));
        manager.unregisterBehavior(low);
        // After unregistering, a tick reaches only high.
        manager.tick(bot);
        assertEquals(List.of("high"), calls);
    }
}
