// Stand-in for Forge 47: only what FishEmotes calls, doing the plain work.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Registers a listener for the event type its parameter names. */
    <T> void addListener(Consumer<T> listener);

    /** Hands the event to every listener of its type. */
    boolean post(Object event);
}
