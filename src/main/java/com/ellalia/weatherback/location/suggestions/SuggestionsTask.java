/*
 * Fetches city suggestions in the background. fetchSuggestions keeps the context weakly along with
 * the query and listener, then starts the AsyncTask. doInBackground calls loadSuggestions, which
 * asks the Places autocomplete service for city predictions and geocodes each one to add a country
 * code and coordinates. onPostExecute then passes the list to the listener. Caught failures are
 * logged and give a shorter or empty list.
 */
package com.ellalia.weatherback.location.suggestions;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import timber.log.Timber;

class SuggestionsTask extends AsyncTask<Void, Void, List<CitySuggestion>>
        implements SuggestionsFetcher {

    /**
     * Appended to each request URL, and replaced with *** in the debug log line.
     */
    private static final String GOOGLE_API_KEY = "YOUR_GOOGLE_API_KEY";

    private String query;
    private SuggestionsListener listener;
    private WeakReference<Context> contextRef;

    private List<CitySuggestion> loadSuggestions() {
        HttpURLConnection connection = null;

        StringBuilder stringBuilder = new StringBuilder();
        try {
            // The system property weatherback.places.server, when set, replaces the host. Without
            // it the Google endpoint is used.
            StringBuilder urlBuilder =
                    new StringBuilder(System.getProperty("weatherback.places.server", "https://maps.googleapis.com")
                            + "/maps/api/place/autocomplete/json");
            urlBuilder.append("?sensor=false&key=").append(GOOGLE_API_KEY);
            urlBuilder.append("&types=(cities)").append("&input=");
            // The query is URL-encoded as UTF-8. A null query throws NullPointerException here,
            // and no catch block below handles it.
            urlBuilder.append(URLEncoder.encode(query, "utf8"));
            Timber.d("CitySuggestUrl: %s", urlBuilder.toString().replace(GOOGLE_API_KEY, "***"));
            URL url = new URL(urlBuilder.toString());
            connection = (HttpURLConnection) url.openConnection();
            InputStreamReader inputStreamReader =
                    new InputStreamReader(connection.getInputStream());
            int read;
            char[] buff = new char[1024];
            while ((read = inputStreamReader.read(buff)) != -1) {
                stringBuilder.append(buff, 0, read);
            }
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            Timber.e(unsupportedEncodingException, "Problems with encoding");
        } catch (MalformedURLException malformedURLException) {
            Timber.e(malformedURLException, "URL malformed");
        } catch (IOException ioException) {
            Timber.e(ioException, "IO error");
        } finally {
            // Disconnects on every path. After a caught exception, stringBuilder holds only what
            // was read before the failure, often nothing.
            if (connection != null) connection.disconnect();
        }

        List<CitySuggestion> suggestions = new ArrayList<>();
        // Geocoder needs a context, so if the caller's context has been garbage-collected, the
        // response is dropped and an empty list is returned.
        Context context = contextRef.get();

        if (context == null) {
            return suggestions;
        }

        Geocoder geocoder = new Geocoder(context);
        try {
            // An empty or partial response makes this throw JSONException, which is caught below,
            // so a failed download yields an empty list.
            JSONObject jsonObject = new JSONObject(stringBuilder.toString());
            JSONArray predictionsArray = jsonObject.getJSONArray("predictions");

            for (int index = 0; index < predictionsArray.length(); index++) {
                JSONObject item = predictionsArray.getJSONObject(index);
                JSONArray termsArray = item.getJSONArray("terms");

                // The first term becomes the city name and the last term the region. With a single
                // term, both get the same value.
                JSONObject placeNameData = termsArray.getJSONObject(0);
                String cityName = placeNameData.getString("value");

                placeNameData = termsArray.getJSONObject(termsArray.length() - 1);
                String regionName = placeNameData.getString("value");

                // These defaults remain if geocoding fails or finds nothing: coordinates 0, 0 and
                // an empty country code. The suggestion is still added.
                float lat = 0;
                float lon = 0;
                String country = "";
                try {
                    List<Address> addressList =
                     geocoder.getFromLocationName(cityName + "," + regionName, 5);
                    // The first of up to five matches is the best one, so it is kept.
                    for (Address address : addressList) {
                        address.getCountryName();
                        // The country code goes into the suggestion. The coordinates are narrowed
                        // to float here and widened back to double in CitySuggestion.
                        country = address.getCountryCode();
                        lat = (float) address.getLatitude();
                        lon = (float) address.getLongitude();
                        break;
                    }
                    Timber.d("place = %s, %s, %s, %s", cityName, regionName, lat, lon);
                } catch (IOException ioException) {
                    Timber.e(ioException, "Goecoding failure");
                }
                suggestions.add(new CitySuggestion(cityName, regionName, country, lat, lon));
            }
        } catch (JSONException jsonException) {
            Timber.e(jsonException, "Cannot process JSON results");
        }
        return suggestions;
    }

    /**
     * Each call replaces the stored context, query and listener. The task starts only if it is not
     * running. AsyncTask allows a single execute, so a call after it finishes throws
     * IllegalStateException. A call during a run changes which listener receives the pending
     * result.
     */
    @Override
    public void fetchSuggestions(Context context, String query, SuggestionsListener listener) {
        this.contextRef = new WeakReference<>(context);
        this.query = query;
        this.listener = listener;
        if (!getStatus().equals(Status.RUNNING)) {
            execute();
        }
    }

    @Override
    protected List<CitySuggestion> doInBackground(Void... voids) {
        return loadSuggestions();
    }

    /**
     * Runs on the main thread. With a null listener, the result is discarded.
     */
    @Override
    protected void onPostExecute(List<CitySuggestion> suggestions) {
        super.onPostExecute(suggestions);

        if (this.listener != null) {
            this.listener.onSuggestionsFetched(suggestions);
        }
    }
}
