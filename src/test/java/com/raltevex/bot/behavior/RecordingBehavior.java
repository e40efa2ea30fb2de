/*
 * A test double for Behavior. Each hook appends its name and a suffix to a list that several
 * instances share, so one list records the manager's call order across all of them. The flags are
 * public so that tests can flip them between calls.
 */
package com.raltevex.bot.behavior;

import com.raltevex.bot.FakeServerPlayer;

import java.util.List;

/**
 * A behaviour that writes its name into a shared list on each call, and can be set active or to throw.
 */
public class RecordingBehavior implements Behavior {
    private final String name;
    private final int priority;
    private final List<String> calls;
    public boolean active = false;
    public boolean throwing = false;

    public RecordingBehavior(String name, int priority, List<String> calls) {
        this.name = name;
        this.priority = priority;
        this.calls = calls;
    }

    private void record(String call) {
        // The call is recorded before the throw, so a failing call still shows in the list. tick
        // adds the bare name; the other hooks add " death", " respawn" or " reset".
        calls.add(name + call);
        if (throwing) throw new IllegalStateException(name);
    }

    @Override
    public void tick(FakeServerPlayer bot) {
        record("");
    }

    @Override
    public void onDeath(FakeServerPlayer bot) {
        record(" death");
    }

    @Override
    public void onRespawn(FakeServerPlayer bot) {
        record(" respawn");
    }

    @Override
    public void reset() {
        record(" reset");
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public int getPriority() {
        return priority;
    }
}
