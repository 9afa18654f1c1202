package com.ellalia.weatherback.location.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ellalia.weatherback.location.Place;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationRepositoryTest {

    @Test
    public void savedPlaceIsLoadedBackWithTheSameFields() {
        LocationRepository.getInstance().saveLocation(new Place(1, "Norway", "Oslo", "NO", 59.91, 10.75));

        Place loaded = LocationRepository.getInstance().getLocation();

        assertEquals("Norway", loaded.getName());
        assertEquals("Oslo", loaded.getRegion());
        assertEquals("NO", loaded.getCountryCode());
        assertEquals(59.91, loaded.getLatitude(), 1e-4);
        assertEquals(10.75, loaded.getLongitude(), 1e-4);
        assertEquals(1, loaded.getTypeCode());
    }

    @Test
    public void placeOnTheEquatorCountsAsMissing() {
        LocationRepository.getInstance().saveLocation(new Place(0, "Ecuador", "Quito", "EC", 0, -78.5));

        assertNull(LocationRepository.getInstance().getLocation());
    }
}
