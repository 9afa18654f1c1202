/*
 * Contract for looking up city suggestions for a text query and passing the list to a listener.
 * Factory.create returns a new SuggestionsTask on every call.
 */
package com.ellalia.weatherback.location.suggestions;

import android.content.Context;

import java.util.List;

public interface SuggestionsFetcher {
    void fetchSuggestions(Context context, String query, SuggestionsListener listener);

    interface SuggestionsListener {
        void onSuggestionsFetched(List<CitySuggestion> suggestions);
    }

    class Factory {

        /**
         * A fresh instance on every call matters because an AsyncTask can be executed only once.
         */
        public static SuggestionsFetcher create() {
            return new SuggestionsTask();
        }
    }
}
