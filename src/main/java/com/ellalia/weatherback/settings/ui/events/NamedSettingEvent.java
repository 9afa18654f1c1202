/*
 * Bus event carrying one String, read back through getName, which returns the base Event value.
 */
package com.ellalia.weatherback.settings.ui.events;

import com.ellalia.weatherback.event.Event;

public class NamedSettingEvent extends Event<String> {
    public NamedSettingEvent( String value) {
        super(value);
    }

    public String getName() {
        return super.getValue();
    }
}
