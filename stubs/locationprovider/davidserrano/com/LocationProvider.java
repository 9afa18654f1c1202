// Stand-in for LocationProvider (com.github.david-serrano:locationprovider, JitPack only, not served
// here), over Android's LocationManager: reports the last known fix at once, then asks each enabled
// provider for one fresh fix and reports the first that arrives.
package locationprovider.davidserrano.com;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationProvider {

    public interface LocationCallback {
        void locationServicesNotEnabled();

        void updateLocationInBackground(float latitude, float longitude);

        void networkListenerInitialised();

        void onNewLocationAvailable(float latitude, float longitude);

        void locationRequestStopped();
    }

    private final LocationCallback callback;
    private final LocationManager locationManager;
    private final List<LocationListener> listeners = new ArrayList<>();

    private LocationProvider(Context context, LocationCallback callback) {
        this.callback = callback;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public void requestLocation() {
        List<String> providers = new ArrayList<>();
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                providers.add(provider);
            }
        }
        if (providers.isEmpty()) {
            callback.locationServicesNotEnabled();
            return;
        }
        for (String provider : providers) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                callback.updateLocationInBackground((float) last.getLatitude(), (float) last.getLongitude());
                break;
            }
        }
        for (String provider : providers) {
            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    stopUpdates();
                    callback.onNewLocationAvailable((float) location.getLatitude(), (float) location.getLongitude());
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            listeners.add(listener);
            locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
            if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
                callback.networkListenerInitialised();
            }
        }
    }

    private void stopUpdates() {
        for (LocationListener listener : listeners) {
            locationManager.removeUpdates(listener);
        }
        if (!listeners.isEmpty()) {
            listeners.clear();
            callback.locationRequestStopped();
        }
    }

    public static class Builder {
        private Context context;
        private LocationCallback callback;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setListener(LocationCallback callback) {
            this.callback = callback;
            return this;
        }

        public LocationProvider create() {
            return new LocationProvider(context, callback);
        }
    }
}
