/*
 * Realm-stored weather snapshot for one time and place. It holds time values, a Celsius
 * temperature, a numeric weather code, a text summary, location names, a prediction type and
 * fetcher id, nine float condition values such as cloud, rain and fog, and a cache key. The long
 * constructor copies each argument through its setter and then derives the cache key from time,
 * city and country. The nested Builder gathers the same values by name and hands them to that
 * constructor. Every *Label getter returns the same value as its plain getter.
 */
package com.ellalia.weatherback.domain.model;

import io.realm.RealmObject;

public class WbWeather extends RealmObject {

    /**
     * The four time fields are stored exactly as passed in. Nothing here converts, orders or
     * validates them, so a sunrise after sunset, or a zero, is kept as is.
     */
    private long timeMillis;
    private long sunsetTime;
    private long sunriseTime;
    private long timeAdded;
    private float tempCelsius;

    /**
     * Stored as a plain int with no mapping in this class; callers that read it decide what each
     * code means.
     */
    private int weatherCode;

    private String summary;
    private String city;
    private String country;
    private String countryCode;
    private String predictionType;
    private String fetcherId;
    /**
     * The nine condition floats have no range check. Whatever scale the caller uses is stored
     * unchanged, and a value that was never set is 0.
     */
    private float cloud;
    private float light;
    private float rain;
    private float drizzle;
    private float ice;
    private float snow;
    private float fog;
    private float dust;
    private float thunder;
    /**
     * Set only by the long constructor or by setCacheKey. The other setters never refresh it, so
     * changing timeMillis, city or country later leaves the old key in place.
     */
    private String cacheKey;

    /**
     * Realm needs a public no-argument constructor. An object made here has every number at 0,
     * every string null, and a null cacheKey.
     */
    public WbWeather() {}

    /**
     * Floats come in the order cloud, rain, drizzle, ice, snow, fog, light, dust, thunder, which
     * is not the field order. Because all nine are float, swapped arguments still compile; the
     * Builder avoids this by naming each value.
     */
    public WbWeather(long timeMillis, long sunsetTime, long sunriseTime,
                     long timeAdded, float tempCelsius, int weatherCode,
                     String summary, String city, String country,
                     String countryCode, float cloud, float rain,
                     float drizzle, float ice, float snow, float fog,
                     float light, float dust, float thunder, String predictionType,
                     String fetcherID) {
        setTimeMillis(timeMillis);
        setSunsetTime(sunsetTime);
        setSunriseTime(sunriseTime);
        setTimeAdded(timeAdded);
        setTempCelsius(tempCelsius);
        setWeatherCode(weatherCode);
        setSummary(summary);
        setCity(city);
        setCountry(country);
        setCountryCode(countryCode);
        setCloud(cloud);
        setRain(rain);
        setDrizzle(drizzle);
        setIce(ice);
        setSnow(snow);
        setFog(fog);
        setLight(light);
        setDust(dust);
        setThunder(thunder);
        setPredictionType(predictionType);
        setFetcherId(fetcherID);
        // Joins time, city and country with hyphens: 1500000000000, "Oslo", "Norway" gives
        // "1500000000000-Oslo-Norway". A null city or country is written as "null". countryCode,
        // predictionType and the conditions play no part, so two snapshots that differ only in
        // those get the same key.
        setCacheKey(String.format("%s-%s-%s", timeMillis, city, country));
    }

    /**
     * Each *Label getter below forwards to its plain getter and adds no formatting. There is no
     * label getter for timeAdded, countryCode, predictionType or cacheKey.
     */
    public String getCityLabel() {
        return getCity();
    }

    public float getCloudLabel() {
        return getCloud();
    }

    public String getCountryLabel() {
        return getCountry();
    }

    public float getDrizzleLabel() {
        return getDrizzle();
    }

    public float getDustLabel() {
        return getDust();
    }

    public String getFetcherIdLabel() {
        return getFetcherId();
    }

    public float getFogLabel() {
        return getFog();
    }

    public float getIceLabel() {
        return getIce();
    }

    public float getRainLabel() {
        return getRain();
    }

    public float getSnowLabel() {
        return getSnow();
    }

    public String getSummaryLabel() {
        return getSummary();
    }

    public long getSunriseTimeLabel() {
        return getSunriseTime();
    }

    public long getSunsetTimeLabel() {
        return getSunsetTime();
    }

    public float getTempCelsiusLabel() {
        return getTempCelsius();
    }

    public float getThunderLabel() {
        return getThunder();
    }

    public long getTimeMillisLabel() {
        return getTimeMillis();
    }

    public int getWeatherCodeLabel() {
        return getWeatherCode();
    }

    public float getLightLabel() {
        return getLight();
    }

    /**
     * Lists every stored field except cacheKey, reading each one through its getter.
     */
    @Override
    public String toString() {
        return "WbWeather{"
                + ", predictionType='" + getPredictionType() + '\''
                + ", fetcherID='" + getFetcherId() + '\''
                + "timeMillisUTC=" + getTimeMillis()
                + ", sunsetTimeMillisUTC=" + getSunsetTime()
                + ", sunriseTimeMillisUTC=" + getSunriseTime()
                + ", timeAddedMillisUTC=" + getTimeAdded()
                + ", tempCelcius=" + getTempCelsius()
                + ", weatherCode=" + getWeatherCode()
                + ", summary='" + getSummary() + '\''
                + ", city='" + getCity() + '\''
                + ", country='" + getCountry() + '\''
                + ", countryCode='" + getCountryCode() + '\''
                + ", cloud=" + getCloud()
                + ", rain=" + getRain()
                + ", drizzle=" + getDrizzle()
                + ", ice=" + getIce()
                + ", snow=" + getSnow()
                + ", fog=" + getFog()
                + ", light=" + getLight()
                + ", dust=" + getDust()
                + ", thunder=" + getThunder()
                + '}';
    }

    public float getLight() {
        return light;
    }

    public float getSnow() {
        return snow;
    }

    public float getDrizzle() {
        return drizzle;
    }

    public long getTimeAdded() {
        return timeAdded;
    }

    /**
     * Stays null on objects made with the no-argument constructor until setCacheKey is called.
     */
    public String getCacheKey() {
        return cacheKey;
    }

    public int getWeatherCode() {
        return weatherCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCloud(float cloud) {
        this.cloud = cloud;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public long getSunsetTime() {
        return sunsetTime;
    }

    public void setDrizzle(float drizzle) {
        this.drizzle = drizzle;
    }

    public float getTempCelsius() {
        return tempCelsius;
    }

    public void setDust(float dust) {
        this.dust = dust;
    }

    public void setFetcherId(String fetcherId) {
        this.fetcherId = fetcherId;
    }

    public float getRain() {
        return rain;
    }

    public void setFog(float fog) {
        this.fog = fog;
    }

    public void setIce(float ice) {
        this.ice = ice;
    }

    public String getPredictionType() {
        return predictionType;
    }

    /**
     * Replaces the derived key with any string. Nothing keeps it in step with time, city and
     * country afterwards.
     */
    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setLight(float light) {
        this.light = light;
    }

    public String getCity() {
        return city;
    }

    public void setPredictionType(String predictionType) {
        this.predictionType = predictionType;
    }

    public float getIce() {
        return ice;
    }

    public void setRain(float rain) {
        this.rain = rain;
    }

    public long getSunriseTime() {
        return sunriseTime;
    }

    public void setSnow(float snow) {
        this.snow = snow;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSunriseTime(long sunriseTime) {
        this.sunriseTime = sunriseTime;
    }

    public float getDust() {
        return dust;
    }

    public void setSunsetTime(long sunsetTime) {
        this.sunsetTime = sunsetTime;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTempCelsius(float tempCelsius) {
        this.tempCelsius = tempCelsius;
    }

    public float getFog() {
        return fog;
    }

    public void setThunder(float thunder) {
        this.thunder = thunder;
    }

    public void setTimeAdded(long timeAdded) {
        this.timeAdded = timeAdded;
    }

    public String getCountry() {
        return country;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public String getFetcherId() {
        return fetcherId;
    }

    public void setWeatherCode(int weatherCode) {
        this.weatherCode = weatherCode;
    }

    public float getThunder() {
        return thunder;
    }

    public float getCloud() {
        return cloud;
    }

    /**
     * Collects snapshot values by name, in any order and over any number of calls. Fields left
     * unset reach the constructor as 0 or null. There is no cache key setter because the
     * constructor always derives the key.
     */
    public static class Builder {
        private long timeMillis;
        private long sunsetTime;
        private long sunriseTime;
        private long timeAdded;
        private float tempCelsius;
        private int weatherCode;
        private String summary;
        private String city;
        private String predictionType;
        private String country;
        private String countryCode;
        private String fetcherId;
        private float cloud;
        private float light;
        private float rain;
        private float drizzle;
        private float ice;
        private float snow;
        private float fog;
        private float dust;
        private float thunder;

        /**
         * Each call makes a new WbWeather from the builder's current values. One Builder can
         * therefore produce several snapshots, and later with* calls do not change objects already
         * built.
         */
        public WbWeather build() {
            // Arguments follow the constructor's positional order, not the field order: light sits
            // between fog and dust, and predictionType and fetcherId come last.
            return new WbWeather(timeMillis, sunsetTime, sunriseTime, timeAdded, tempCelsius,
                    weatherCode, summary, city, country, countryCode, cloud, rain, drizzle, ice,
                    snow, fog, light, dust, thunder, predictionType, fetcherId);
        }

        /**
         * Every with* method stores one value and returns this builder for chaining. Calling the
         * same one twice keeps the last value.
         */
        public Builder withCity(String city) {
            this.city = city;
            return this;
        }

        public Builder withCloud(float cloud) {
            this.cloud = cloud;
            return this;
        }

        public Builder withCountry(String country) {
            this.country = country;
            return this;
        }

        public Builder withCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public Builder withDrizzle(float drizzle) {
            this.drizzle = drizzle;
            return this;
        }

        public Builder withDust(float dust) {
            this.dust = dust;
            return this;
        }

        public Builder withPredictionType(String predictionType) {
            this.predictionType = predictionType;
            return this;
        }

        public Builder withFog(float fog) {
            this.fog = fog;
            return this;
        }

        public Builder withIce(float ice) {
            this.ice = ice;
            return this;
        }

        public Builder withLight(float light) {
            this.light = light;
            return this;
        }

        public Builder withFetcherId(String fetcherId) {
            this.fetcherId = fetcherId;
            return this;
        }

        public Builder withRain(float rain) {
            this.rain = rain;
            return this;
        }

        public Builder withSnow(float snow) {
            this.snow = snow;
            return this;
        }

        public Builder withSummary(String summary) {
            this.summary = summary;
            return this;
        }

        public Builder withSunriseTime(long sunriseTime) {
            this.sunriseTime = sunriseTime;
            return this;
        }

        public Builder withSunsetTime(long sunsetTime) {
            this.sunsetTime = sunsetTime;
            return this;
        }

        public Builder withTempCelsius(float tempCelsius) {
            this.tempCelsius = tempCelsius;
            return this;
        }

        public Builder withThunder(float thunder) {
            this.thunder = thunder;
            return this;
        }

        /**
         * timeAdded is not part of the cache key, so the same reading saved at two different times
         * keeps one key.
         */
        public Builder withTimeAdded(long timeAdded) {
            this.timeAdded = timeAdded;
            return this;
        }

        /**
         * timeMillis feeds the cache key as well as the stored time.
         */
        public Builder withTimeMillis(long timeMillis) {
            this.timeMillis = timeMillis;
            return this;
        }

        public Builder withWeatherCode(int weatherCode) {
            this.weatherCode = weatherCode;
            return this;
        }
    }
}
