package com.ellalia.weatherback.domain;

import static org.junit.Assert.assertEquals;


import com.ellalia.weatherback.domain.model.WbWeather;
import com.ellalia.weatherback.domain.realm.query.local.WeatherLocationQuery;
import com.ellalia.weatherback.location.Place;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeatherRealmRepositoryTest {

    @Test
    public void weatherIsFoundByProviderAndPlace() {
        WeatherRealmRepository store = WeatherRealmRepository.getInstance();
        store.saveObject(weather("Open Weather Map", "Oslo", "Norway", 800));
        store.saveObject(weather("World Weather Online", "Oslo", "Norway", 113));
        store.saveObject(weather("Open Weather Map", "Bergen", "Norway", 500));

        Place oslo = new Place(0, "Norway", "Oslo", "NO", 59.9, 10.7);
        List<WbWeather> found = store.queryAll(WeatherLocationQuery.forLocation(oslo, "Open Weather Map"));

        assertEquals(1, found.size());
        assertEquals(800, found.get(0).getWeatherCode());
    }

    private static WbWeather weather(String fetcher, String city, String country, int code) {
        return new WbWeather.Builder().withFetcherId(fetcher).withCity(city).withCountry(country)
                .withWeatherCode(code).withTimeMillis(1000L).build();
    }
}
