/*
 * One shared RealmRepository for SavedPlace entries, created on the first getInstance call without
 * locking. HelpInfoProvider saves help items through it.
 */
package com.ellalia.weatherback.domain;

import com.ellalia.weatherback.domain.model.SavedPlace;

public class HelpInfoStore extends RealmRepository<SavedPlace> {

    private static HelpInfoStore instance;

    private HelpInfoStore() {
        super();
    }

    public static HelpInfoStore getInstance() {
        if (instance == null) {
            instance = new HelpInfoStore();
        }
        return instance;
    }
}
