/*
 * Queues one or two fetch tasks on the network executor, depending on the prediction type, and
 * collects their replies from the event bus. taskCount rises when tasks are queued and falls once
 * per WeatherListHolder received; at zero, the stored lists are merged into one. If the callback
 * field is set and its referent is alive, the merged list goes there on the main executor. If the
 * field is null, the list is posted as a ForecastResultEvent. Each fetchWeather call replaces the
 * stored callback, so overlapping requests share one callback and one count.
 */
package com.ellalia.weatherback.weather.provider;

import android.util.Log;

import com.ellalia.weatherback.domain.model.WbWeather;
import com.ellalia.weatherback.location.Place;
import com.ellalia.weatherback.event.executor.AppExecutors;
import com.ellalia.weatherback.util.EventBusHelper;
import com.ellalia.weatherback.render2.ForecastResultEvent;
import com.ellalia.weatherback.render2.WeatherFetcher;
import com.ellalia.weatherback.render2.WeatherListHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import timber.log.Timber;

public class WeatherProviderImpl implements WeatherProvider {

  /**
   * Held weakly so this provider does not keep the caller alive. If the caller is collected before
   * the round ends, the merged list is not delivered anywhere.
   */
  private WeakReference<Callback> callback;
  private final Executor executor = AppExecutors.getNetworkExecutor();
  /**
   * Holds one list per non-empty reply. They are flattened in arrival order when taskCount reaches
   * zero, then cleared for the next round.
   */
  private final List<List<WbWeather>> pendingResults = new ArrayList<>();
  /**
   * Counts queued tasks whose reply has not arrived yet. Example: forecast_weather adds 2, and the
   * two replies bring it back to 0, which triggers delivery.
   */
  private volatile int taskCount;

  @Override
  public void fetchWeather(
      String weatherFetchers, String predictionTypes, Place place, Callback callback) {
    this.callback = new WeakReference<>(callback);
    requestWeather(weatherFetchers, predictionTypes, place);
  }

  public void requestWeather(String weatherFetchers, String predictionType, Place place) {

    // A null place returns before registering or queuing anything, so taskCount is unchanged and
    // this request produces no result.
    if (place == null) {
      Timber.tag("WeatherProvider");
      Timber.e("Requesting weather results on a null provided location");
      return;
    }

    Timber.tag("MyWeatherProvider");
    Timber.d(
        "Requesting weather fetch event: Fetchers: %s ,Prediction: %s,Location: %s,%s",
        weatherFetchers, predictionType, place.getCity(), place.getCountry());

    // Registration comes before any task is queued so that no reply is missed. The check avoids
    // registering again while a round is still open.
    if (!EventBusHelper.isRegistered(this)) {
      EventBusHelper.register(this);
    }

    Log.d("TestingRobin", "predictionType " + predictionType);
    // A prediction type matching no case queues nothing and leaves taskCount unchanged. A null
    // value throws NullPointerException from the string switch.
    switch (predictionType) {
      case "forecast_weather":
        Log.d("TestingRobin", "taskCount " + taskCount);
        WeatherFetcher owmForecastFetcher =
            WeatherFetcher.FetcherFactory.createFetchers("World Weather Online", place).get(0);
        WeatherFetcher wwoForecastFetcher =
            WeatherFetcher.FetcherFactory.createFetchers("Open Weather Map", place).get(0);
        // The count is raised by the number of tasks before they are queued, so it already covers
        // every reply that can come back.
        taskCount = taskCount + 2;
        Log.d("TestingRobin", "taskCount after" + taskCount);
        executor.execute(owmForecastFetcher.getForecastTask());
        executor.execute(wwoForecastFetcher.getForecastTask());
        break;

      case "current_weather":
        taskCount = taskCount + 1;
        WeatherFetcher weatherFetcher =
            WeatherFetcher.FetcherFactory.createFetchers("Open Weather Map", place).get(0);
        executor.execute(weatherFetcher.getCurrentTask());
        break;
      // Combines one forecast task and one current-weather task, and both replies are merged into
      // the same list.
      case "current_forecast_weather":
        WeatherFetcher owmCurrentFetcher =
            WeatherFetcher.FetcherFactory.createFetchers("World Weather Online", place).get(0);
        WeatherFetcher wwoFetcher =
            WeatherFetcher.FetcherFactory.createFetchers("Open Weather Map", place).get(0);
        taskCount = taskCount + 2;

        executor.execute(owmCurrentFetcher.getForecastTask());
        executor.execute(wwoFetcher.getCurrentTask());
        break;
    }
  }

  /**
   * Runs on a background thread once per fetcher reply; replies are handled one at a time.
   */
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public synchronized void onWeatherFetchFromAnyFetcher(WeatherListHolder holder) {
    Log.d("MyWeatherProvider", "taskCount at top " + taskCount);
    // Each WeatherListHolder counts as one finished task, whether or not it carries any weather.
    taskCount = taskCount - 1;
    Log.d("MyWeatherProvider", "taskCount after decrement " + taskCount);

    Log.d("MyWeatherProvider", "is this calling ");
    Timber.tag("MyWeatherProvider");

    Timber.d("Weather forecast fetched though bus, tasks remaining=%s", taskCount);

    List<WbWeather> weather = holder.getValue();
    Timber.d("weathers -> " + weather.size());
    for (int i = 0; i < weather.size(); i++) {

      Timber.d("weathersDetail " + weather.get(i).toString());
    }

    // An empty reply adds nothing, but still counts towards delivering this round.
    if (weather != null && !weather.isEmpty()) {
      pendingResults.add(weather);
    } else {
      Timber.e("Weather fetcher failed to get weather.");
    }
    Timber.d("taskCount left " + taskCount);
    // Only the reply that brings the count to zero delivers; earlier replies just store their
    // lists. Example: with 2 tasks, the first reply leaves 1 and is stored, and the second leaves
    // 0 and delivers both.
    if (taskCount == 0) {
      List<WbWeather> compiledResults = new ArrayList<>();
      for (List<WbWeather> results : pendingResults) {
        compiledResults.addAll(results);
      }
      if (callback != null) {
        Callback entitiesCallback = this.callback.get();
        if (entitiesCallback != null) {
          // compiledResults is a new list, so clearing pendingResults below does not change what
          // the callback receives.
          AppExecutors.getMainExecutor()
              .execute(() -> entitiesCallback.onWeatherResult(compiledResults));
          // The callback is cleared after a single delivery, so a later round started through
          // requestWeather alone posts a ForecastResultEvent instead.
          this.callback.clear();
          this.callback = null;
        }
      } else EventBusHelper.postEvent(new ForecastResultEvent(compiledResults));

      pendingResults.clear();

      // Unregistering closes the round, and the next requestWeather registers again.
      EventBusHelper.unregister(this);
    }
  }
}
