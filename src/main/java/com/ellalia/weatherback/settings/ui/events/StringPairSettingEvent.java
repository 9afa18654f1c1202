/*
 * Bus event with two strings: the Event base stores the primary one as its value, and this class
 * keeps the secondary one, read by getSecondaryValue.
 */
package com.ellalia.weatherback.settings.ui.events;

import com.ellalia.weatherback.event.Event;

public class StringPairSettingEvent extends Event<String> {
    private final String secondaryValue;

    public StringPairSettingEvent(String value, String secondaryValue) {
        super(value);
        this.secondaryValue = secondaryValue;
    }

    public String getSecondaryValue() {
        return secondaryValue;
    }
}
