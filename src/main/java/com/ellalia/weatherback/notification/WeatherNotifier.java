/*
 * Builds the app's ongoing weather notification from a custom RemoteViews layout, keeping one
 * builder and one RemoteViews for its lifetime. The constructor configures the builder, creates
 * the channel and builds a first notification. updateWeather later rewrites the icon and view
 * texts from the stored Place, the chosen provider and the unit preference, then rebuilds. Nothing
 * here posts the notification: callers read getNotification after a build.
 */
package com.ellalia.weatherback.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.util.AppUtils;
import com.ellalia.weatherback.domain.model.WbWeather;
import com.ellalia.weatherback.home.HomeController;
import com.ellalia.weatherback.location.Place;
import com.ellalia.weatherback.location.storage.LocationRepository;
import com.ellalia.weatherback.settings.domain.WeatherPrefs;

import java.util.Calendar;
import java.util.Locale;
import timber.log.Timber;

public class WeatherNotifier {

    private final Context context;
    private final RemoteViews remoteViews;
    /**
     * Shared across builds, so the ongoing flag, priority and content intent set earlier carry
     * into every later notification.
     */
    private final NotificationCompat.Builder builder;
    private Notification notification;

    public WeatherNotifier(Context context) {
        this.context = context;
        this.builder = new NotificationCompat.Builder(context, "weatherback.main.channel");
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // The channel is created before the first build so the channel id given to the builder
        // exists on Android 8 and later.
        createChannel();
        this.remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_weather);
        remoteViews.setImageViewResource(R.id.notification_icon_small_right, R.mipmap.ic_launcher);
        buildNotification();
    }

    private void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String description = "Weatherback Notifications Channel";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel("weatherback.main.channel", description, importance);
            channel.setDescription(description);
            NotificationManager nm = context.getSystemService(NotificationManager.class);
            if (nm != null) {
                nm.createNotificationChannel(channel);
            }
        }
    }

    public void buildNotification() {
        Intent intent = new Intent(context, HomeController.class);
        PendingIntent pendingIntent;
        // Android 12 and later require an explicit mutability flag on a PendingIntent;
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 0 for this intent
        // before making a new one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.mipmap.notification);
        builder.setContent(remoteViews);
        notification = builder.build();
    }

    public Notification getNotification() {
        return notification;
    }

    public void updateWeather(WbWeather weather) {
        // The stored place is read on each update, so the location line follows whatever was last
        // saved.
        Place location = LocationRepository.getInstance().getLocation();
        String provider = WeatherPrefs.getCurrentWeatherProvider();
        Resources resources = context.getResources();
        int defaultIcon = R.mipmap.notification;

        // With no stored place or no weather, the notification shows the no-data title, a
        // placeholder value and the default icon.
        if (location == null || weather == null) {
            builder.setSmallIcon(defaultIcon);
            remoteViews.setTextViewText(R.id.notification_tv_title, resources.getString(R.string.no_data));
            remoteViews.setTextViewText(R.id.notification_tv_large, resources.getString(R.string.double_minus));
            notification = builder.build();
        } else {
            Timber.d("Update notif: t = %s, wc = %s, city = %s, country = %s",
                    weather.getTempCelsiusLabel(), weather.getWeatherCodeLabel(),
                    weather.getCityLabel(), weather.getCountryLabel());

            boolean isCelsius = WeatherPrefs.isCelsius();
            float tempCelsius = weather.getTempCelsiusLabel();
            // Example: a value of 293.15 exceeds 200 and is run through kelvinToCelsius before any
            // unit conversion.
            if (tempCelsius > 200) {
                // Assume it's Kelvins
                tempCelsius = AppUtils.kelvinToCelsius(tempCelsius);
            }
            float temp;
            if (isCelsius) {
                temp = tempCelsius;
            } else {
                temp = AppUtils.celsiusToFahrenheit(tempCelsius);
            }

            String title = AppUtils.getWeatherDescription(context, weather, provider);

            // Icon
            String sign = temp >= 0 ? "" : "n";
            // Examples: 21.6 gives temp22, -3.4 gives tempn3, and -0.4 gives tempn0 because the
            // sign is chosen before rounding.
            String resourceName = "temp" + sign + Math.round(Math.abs(temp));
            int drawableId = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
            // getIdentifier returns 0 when no drawable has that name.
            if (drawableId == 0) {
                // Fallback
                drawableId = defaultIcon;
            }

            builder.setSmallIcon(drawableId);

            // Title
            remoteViews.setTextViewText(R.id.notification_tv_title, title);

            // Temperature
            String tempLabel = String.format(Locale.US, "%s%s", Math.round(temp), '\u00B0');
            // Math.round of a float gives an int, so 21.6 shows as 22° and -2.5 as -2° since
            // halves round up.
            remoteViews.setTextViewText(R.id.notification_tv_large, tempLabel);

            // Location
            String city = location.getCity();
            String country = location.getCountry();
            // Without both names the sub line is cleared rather than left showing a previous city.
            if (city != null && country != null) {
                String cityCountryLabel = city + ", " + country;
                remoteViews.setTextViewText(R.id.notification_tv_sub, cityCountryLabel);
            } else {
                remoteViews.setTextViewText(R.id.notification_tv_sub, "");
            }

            // Date-Time
            Calendar calendar = Calendar.getInstance();
            int minutes = calendar.get(Calendar.MINUTE);
            // Hours are unpadded and minutes padded to two digits, e.g. 9:05 or 18:30.
            String dateTimeLabel = String.format(Locale.US, "%s:%s",
                    calendar.get(Calendar.HOUR_OF_DAY),
                    minutes < 10 ? ("0" + minutes) : minutes);
            remoteViews.setTextViewText(R.id.notification_datetime, dateTimeLabel);

            // The channel is recreated before each rebuild; on Android 8 and later recreating an
            // existing channel with the same values changes nothing.
            createChannel();
            notification = builder.build();
            // The built notification's contentView is then pointed directly at the shared
            // RemoteViews object.
            notification.contentView = remoteViews;
        }
    }
}
