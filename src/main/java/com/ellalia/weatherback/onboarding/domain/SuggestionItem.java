/*
 * Pairs each city suggestion with a "name, region" label for the suggestion list; createList maps
 * a fetched list item by item, in order.
 */
package com.ellalia.weatherback.onboarding.domain;

import com.ellalia.weatherback.location.suggestions.CitySuggestion;

import java.util.ArrayList;
import java.util.List;

public class SuggestionItem {
    private final CitySuggestion location;
    private final String displayName;


    private SuggestionItem(CitySuggestion location) {
        this.location = location;
        // The label is fixed at construction; a null name or region prints as "null", as in
        // "Paris, null".
        displayName = String.format("%s, %s", location.getName(), location.getRegion());
    }

    /**
     * Returns a new list of the same size and order, and an empty input gives an empty list.
     */
    public static List<SuggestionItem> createList(List<CitySuggestion> results) {
        List<SuggestionItem> items = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            items.add(new SuggestionItem(results.get(i)));
        }
        return items;
    }

    public CitySuggestion getLocation() {
        return location;
    }

    public String getDisplayName() {
        return displayName;
    }
}
