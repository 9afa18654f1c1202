/*
 * Immutable carrier of four display strings, built by one of three factories and passed between
 * components as a Parcelable. Each factory decides what goes into the temperature, forecast, place
 * and update slots, and the parcel writes and reads these four strings in one fixed order.
 */
package com.ellalia.weatherback.onboarding.domain;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.domain.model.WbWeather;

/**
 * The weather summary as the home and onboarding screens show it: temperature, forecast text,
 * place and the update line.
 */
public class WeatherViewModel implements Parcelable {

    private final String temperature;
    private final String forecast;
    private final String location;
    private final String nextUpdate;

    /**
     * Private, so every instance comes from one of the factories or from CREATOR.
     */
    private WeatherViewModel(String temperature, String forecast, String location, String nextUpdate) {
        this.temperature = temperature;
        this.forecast = forecast;
        this.location = location;
        this.nextUpdate = nextUpdate;
    }

    /** No weather to show: the message stands where the place would. */
    public static WeatherViewModel withMessage(Context context, String message) {
        // The temperature shows the double-minus placeholder, the forecast is empty, and the
        // update line says that no update is available.
        return new WeatherViewModel(context.getString(R.string.double_minus), "", message,
                context.getString(R.string.last_update_unavailable));
    }

    /** A place without stored weather yet. */
    public static WeatherViewModel withoutWeather(Context context, String placeName) {
        // The update line is empty rather than the unavailable text, and the forecast slot shows
        // the no-data string.
        return new WeatherViewModel(context.getString(R.string.double_minus), context.getString(R.string.no_data),
                placeName, "");
    }

    /**
     * The caller formats temperature and update text beforehand; only the summary and city labels
     * come from the weather itself.
     */
    public static WeatherViewModel fromWeather(WbWeather weather, String updateText, String temperatureText) {
        return new WeatherViewModel(temperatureText, weather.getSummaryLabel(), weather.getCityLabel(), updateText);
    }

    public String getTemperature() {
        return temperature;
    }

    public String getForecast() {
        return forecast;
    }

    public String getLocation() {
        return location;
    }

    public String getNextUpdate() {
        return nextUpdate;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flag mask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel, or the fields come back
        // in the wrong slots.
        dest.writeString(temperature);
        dest.writeString(forecast);
        dest.writeString(location);
        dest.writeString(nextUpdate);
    }

    public static final Creator<WeatherViewModel> CREATOR = new Creator<WeatherViewModel>() {
        @Override
        public WeatherViewModel createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so the strings are read as temperature,
            // forecast, location and next update, matching writeToParcel.
            return new WeatherViewModel(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public WeatherViewModel[] newArray(int size) {
            return new WeatherViewModel[size];
        }
    };
}
