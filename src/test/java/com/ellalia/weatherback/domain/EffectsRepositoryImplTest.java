/*
 * Exercises the EffectsRepositoryImpl singleton against the effects the application seeds when it
 * starts. The tests cover the rules that unlock linked effects, the per-category unlock lists,
 * lookup of an index by texture, and the help entries stored at start. setUp waits for seeding,
 * because the repository is filled in the background.
 */
package com.ellalia.weatherback.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.ellalia.weatherback.domain.model.SavedPlace;
import com.ellalia.weatherback.domain.model.WbEffect;


import com.ellalia.weatherback.Seeded;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EffectsRepositoryImplTest {

    private final EffectsRepositoryImpl repository = EffectsRepositoryImpl.getInstance();

    @Before
    public void setUp() {
        Seeded.awaitEffects();
    }

    @Test
    public void unlockingTheFifthLightRainUnlocksItsRainTwinAndFog() {
        // lRain5 starts locked, and unlocking it also unlocks rain5 and fog1 but not the
        // neighbouring rain4 or fog2. sun1 is unlocked without being unlocked here.
        assertTrue(repository.isEffectLocked("lRain5"));

        repository.unlockEffect("lRain5");

        assertFalse(repository.isEffectLocked("lRain5"));
        assertFalse(repository.isEffectLocked("rain5"));
        assertFalse(repository.isEffectLocked("fog1"));
        assertTrue(repository.isEffectLocked("rain4"));
        assertTrue(repository.isEffectLocked("fog2"));
        List<String> unlocked = repository.getUnlockedEffectNames();
        assertTrue(unlocked.containsAll(List.of("lRain5", "rain5", "fog1", "sun1")));
        assertFalse(unlocked.contains("rain4"));
    }

    @Test
    public void unlockListsHoldOnlyEffectsThatCostPoints() {
        List<String> ids = new ArrayList<>();
        // The MODERATE RAIN list holds rain2 to rain5 in that order; rain1 is absent, as is any
        // effect that costs no points.
        for (WbEffect effect : repository.loadEffects("MODERATE RAIN")) {
            ids.add(effect.getId());
        }

        assertEquals(List.of("rain2", "rain3", "rain4", "rain5"), ids);
        assertEquals(1, repository.loadEffects("GENERAL").size());
    }

    @Test
    public void effectIndexIsFoundByTextureAndIsTheListSizeWhenMissing() {
        // SUN holds two effects once seeded. Texture 7 sits at index 1, and texture 99 is not
        // found, so the result is 2, the list size.
        assertEquals(1, repository.indexOfEffect("SUN", 7));
        assertEquals(2, repository.indexOfEffect("SUN", 99));
    }

    @Test
    public void theStartStoresTheGeneralHelp() throws InterruptedException {
        List stored = new ArrayList();
        // Polls HelpInfoStore up to 200 times at 10 ms until its SavedPlace query returns
        // something; two entries are expected.
        for (int i = 0; i < 200 && stored.isEmpty(); i++) {
            Thread.sleep(10);
            stored = HelpInfoStore.getInstance().queryAll(realm -> realm.where(SavedPlace.class).findAll());
        }
        assertEquals(2, stored.size());
    }
}
