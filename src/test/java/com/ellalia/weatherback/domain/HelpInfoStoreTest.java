package com.ellalia.weatherback.domain;

import static org.junit.Assert.assertEquals;


import com.ellalia.weatherback.domain.model.SavedPlace;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpInfoStoreTest {

    @Test
    public void registeredHelpHoldsTheTwoGeneralEntries() {

        HelpInfoProvider.registerHelpItems();

        List<SavedPlace> stored = HelpInfoStore.getInstance().queryAll(realm -> realm.where(SavedPlace.class).findAll());
        assertEquals(2, stored.size());
        assertEquals("How do I set the wallpaper?", stored.get(0).getName());
        assertEquals("Choose the weather provider and your location in Settings.", stored.get(1).getRegion());
    }
}
