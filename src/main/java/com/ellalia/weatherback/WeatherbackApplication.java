package com.ellalia.weatherback;

import android.app.Application;

import com.ellalia.weatherback.domain.RepositoriesManager;
import com.ellalia.weatherback.particle.profile.ParticleProfile;
import com.ellalia.weatherback.util.AppContext;
import com.google.firebase.FirebaseApp;

import timber.log.Timber;

/**
 * Sets up what the whole app relies on before any screen or service starts.
 */
public class WeatherbackApplication extends Application {

    /**
     * Runs once per process, before any activity or service is created. AppContext is set first,
     * ahead of every other step.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        Timber.plant(new Timber.DebugTree());
        FirebaseApp.initializeApp(this);
        ParticleProfile.initDensity(this);
        RepositoriesManager.configure(this);
    }
}
