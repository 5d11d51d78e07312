// Stand-in for net.minecraftforge.eventbus.api.IEventBus (Minecraft/Forge host, not available here).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /**
     * A Class: its static @SubscribeEvent methods; any other object: its instance @SubscribeEvent methods.
     * Each method takes exactly one parameter, the event type it listens to (subclasses included).
     */
    void register(Object target);

    <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener);

    <T extends Event> void addListener(EventPriority priority, Class<T> eventType, Consumer<T> listener);

    /** Delivers the event; returns true when it ended cancelled. */
    boolean post(Event event);
}
