// Stand-in for Forge's Event, not the real loader: something the game posts to its listeners.
package net.minecraftforge.eventbus.api;

public class Event {
}
