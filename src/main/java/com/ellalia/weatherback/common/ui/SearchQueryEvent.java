/*
 * A bus event carrying the search text posted by the manual location view.
 */
package com.ellalia.weatherback.common.ui;

import com.ellalia.weatherback.event.Event;

public class SearchQueryEvent extends Event<String> {
    public SearchQueryEvent(String query) {
        super(query);
    }
}
