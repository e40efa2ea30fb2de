/*
 * Per-tick, death, respawn and reset hooks plus an activity flag and a priority for bot behaviors.
 */
package com.raltevex.bot.behavior;

import com.raltevex.bot.FakeServerPlayer;

public interface Behavior {
    void tick(FakeServerPlayer bot);
    void onDeath(FakeServerPlayer bot);
    void onRespawn(FakeServerPlayer bot);
    void reset();
    boolean isActive();
    int getPriority();
}
