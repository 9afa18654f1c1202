/*
 * An immutable base for bus events: one value, fixed at construction and read through getValue.
 */
package com.ellalia.weatherback.event;

public abstract class Event<M> {

    private final M value;

    public Event(M value) {
        this.value = value;
    }

    public M getValue() {
        return value;
    }
}
