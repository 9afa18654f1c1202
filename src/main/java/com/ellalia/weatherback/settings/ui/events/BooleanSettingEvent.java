/*
 * Bus event carrying a Boolean setting value, handed straight to the Event base.
 */
package com.ellalia.weatherback.settings.ui.events;

import com.ellalia.weatherback.event.Event;

public class BooleanSettingEvent extends Event<Boolean> {

    public BooleanSettingEvent(Boolean value) {
        super(value);
    }

}
