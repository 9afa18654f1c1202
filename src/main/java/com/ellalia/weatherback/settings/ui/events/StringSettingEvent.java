/*
 * Bus event carrying one String; getSettingValue returns the base Event value.
 */
package com.ellalia.weatherback.settings.ui.events;

import com.ellalia.weatherback.event.Event;

public class StringSettingEvent extends Event<String> {
    public StringSettingEvent(String value) {
        super(value);
    }

    public String getSettingValue() {
        return super.getValue();
    }
}
