/*
 * Event carrying a WbEffectViewModel payload; the constructor only forwards it to the Event base
 * class.
 */
package com.ellalia.weatherback.home.ui.events;

import com.ellalia.weatherback.event.Event;
import com.ellalia.weatherback.home.domain.WbEffectViewModel;

public class EffectModelEvent extends Event<WbEffectViewModel>
{
    public EffectModelEvent(WbEffectViewModel object) {
        super(object);
    }
}
