// Stand-in for Forge's MinecraftForge, not the real loader: the game's event bus. The stand-in posts one
// kind of event, so every listener hears every event.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    public static final IEventBus EVENT_BUS = new IEventBus() {
        private final List<Consumer<Event>> listeners = new ArrayList<>();

        @Override
        @SuppressWarnings("unchecked")
        public <T extends Event> void addListener(Consumer<T> listener) {
            listeners.add((Consumer<Event>) listener);
        }

        @Override
        public boolean post(Event event) {
            for (Consumer<Event> listener : List.copyOf(listeners)) {
                listener.accept(event);
            }
            // Always false here, where Forge returns whether a listener cancelled the event.
            return false;
        }
    };
}
