/*
 * A bus event whose payload is a Boolean, which may be null.
 */
package com.ellalia.weatherback.common.ui;

import com.ellalia.weatherback.event.Event;

public class ToggleEvent extends Event<Boolean> {
    public ToggleEvent(Boolean aBoolean) {
        super(aBoolean);
    }
}
