/*
 * A bus event carrying the tapped suggestion. Its constructor is package-private, so only this
 * package creates it.
 */
package com.ellalia.weatherback.common.ui;

import com.ellalia.weatherback.event.Event;
import com.ellalia.weatherback.onboarding.domain.SuggestionItem;

public class SelectLocationEvent extends Event<SuggestionItem> {
    SelectLocationEvent(SuggestionItem item) {
        super(item);
    }
}
