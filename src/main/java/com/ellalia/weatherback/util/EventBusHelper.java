/*
 * Thin static wrappers over greenrobot's default EventBus. Every method acts on that one bus, so
 * posters and subscribers using this class meet in the same place.
 */
package com.ellalia.weatherback.util;

import com.ellalia.weatherback.event.BusMessage;
import com.ellalia.weatherback.event.Event;

import org.greenrobot.eventbus.EventBus;

/**
 * Static access to the application's default event bus.
 */
public final class EventBusHelper {

    protected final static EventBus bus =
            EventBus.getDefault();

    public static boolean isRegistered(Object subscriber) {
        return bus.isRegistered(subscriber);
    }

    public static void postEvent(Event<?> event) {
        bus.post(event);
    }

    public static void postMessage(BusMessage message) {
        bus.post(message);
    }

    public static void post(Object o) {
        bus.post(o);
    }


    public static void register(Object subscriber) {
        bus.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

}
