/*
 * Holds a bot's behaviors in one list and passes each lifecycle event to all of them. Registering
 * a behavior only marks the list for sorting. The sort by descending priority runs at the start of
 * the next tick call, so hook calls made before that tick go in registration order. Each call into
 * a behavior is wrapped, so an exception from one does not stop the rest.
 */
package com.raltevex.bot.behavior;

import com.raltevex.bot.FakeServerPlayer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class BehaviorManager {
    private final List<Behavior> behaviors = new ArrayList<>();
    /**
     * Set by registration and cleared by tick. Removal leaves it alone because taking an element
     * out keeps the rest in sorted order.
     */
    private boolean needsSort = false;

    public void registerBehavior(Behavior behavior) {
        if (!behaviors.contains(behavior)) {
            behaviors.add(behavior);
            needsSort = true;
        }
    }

    public void unregisterBehavior(Behavior behavior) {
        behaviors.remove(behavior);
    }

    public void tick(FakeServerPlayer bot) {
        if (needsSort) {
            // List.sort is stable, so equal priorities keep registration order. With priorities
            // 25, 50 and 40 registered in that order, the loop runs 50, 40, 25.
            behaviors.sort(Comparator.comparingInt(Behavior::getPriority).reversed());
            needsSort = false;
        }

        for (Behavior behavior : behaviors) {
            try {
                behavior.tick(bot);
            } catch (Exception e) {

            }
        }
    }

    public void onDeath(FakeServerPlayer bot) {
        for (Behavior behavior : behaviors) {
            try {
                behavior.onDeath(bot);
            } catch (Exception e) {}
        }
    }

    public void onRespawn(FakeServerPlayer bot) {
        for (Behavior behavior : behaviors) {
            try {
                behavior.onRespawn(bot);
            } catch (Exception e) {}
        }
    }

    public void resetAll() {
        for (Behavior behavior : behaviors) {
            try {
                behavior.reset();
            } catch (Exception e) {}
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Behavior> T getBehavior(Class<T> behaviorClass) {
        for (Behavior behavior : behaviors) {
            if (behaviorClass.isInstance(behavior)) {
                return (T) behavior;
            }
        }
        return null;
    }

    /**
     * True if any behavior at or above minPriority reports active. For example, minPriority 50
     * only looks at behaviors whose priority is 50 or more.
     */
    public boolean hasActiveBehavior(int minPriority) {
        for (Behavior behavior : behaviors) {
            if (behavior.getPriority() >= minPriority && behavior.isActive()) {
                return true;
            }
        }
        return false;
    }

    public int getBehaviorCount() {
        return behaviors.size();
    }
}
