// Stand-in for Forge 47: only what FishEmotes calls, doing the plain work.
package net.minecraftforge.eventbus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.IEventBus;

public final class EventBus implements IEventBus {
    private final List<Consumer<Object>> listeners = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    @Override
    public <T> void addListener(Consumer<T> listener) {
        listeners.add((Consumer<Object>) listener);
    }

    @Override
    public boolean post(Object event) {
        for (Consumer<Object> l : listeners) {
            try {
                l.accept(event);
            } catch (ClassCastException other) {
                // A lambda of another event type fails its own parameter cast, which shows as
                // thrown right here; a cast failing inside a listener is rethrown.
                String top = other.getStackTrace()[0].getClassName();
                if (!top.equals(EventBus.class.getName()) && !top.contains("$$Lambda")) throw other;
            }
        }
        // Always false; Forge's bus returns whether the event was canceled.
        return false;
    }
}
