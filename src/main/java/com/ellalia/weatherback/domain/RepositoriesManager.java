/*
 * Prepares local storage at startup. configure must run first: it initializes Realm, sets the
 * default configuration with schema version 1 and the resource-name migration, and then seeds data
 * on a background executor. A first run with no SUN effects fills the catalog. Otherwise the code
 * adds sun2 and four other effects if sun2 is absent, then applies unlocks fetched remotely for
 * the signed-in user. In both cases help items are registered when no SavedPlace is stored.
 */
package com.ellalia.weatherback.domain;

import android.content.Context;
import android.content.res.Resources;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.event.executor.AppExecutors;
import com.ellalia.weatherback.util.PrefsUtils;
import com.ellalia.weatherback.data.remote.RemoteStateTracker;
import com.ellalia.weatherback.domain.model.SavedPlace;
import com.ellalia.weatherback.domain.model.WbEffect;
import com.ellalia.weatherback.domain.realm.ResourceIdMigration;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.List;
import java.util.concurrent.Executor;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import timber.log.Timber;

/**
 * This class is a wrapper for seeding pre-stored data.
 */
public final class RepositoriesManager {

  /**
   * Uses the presence of SUN effects as the sign that the effect catalog has already been filled.
   */
  private static boolean hasSunEffects() {
    List<WbEffect> sunEffects = EffectsRepositoryImpl.getInstance().getCategoryEffects("SUN");
    return sunEffects != null && !sunEffects.isEmpty();
  }

  private static boolean hasLocationData() {
    // Passes an inline QueryProvider that selects every SavedPlace; any stored place counts as
    // existing data.
    return !HelpInfoStore.getInstance().queryAll(realm -> realm.where(SavedPlace.class).findAll()).isEmpty();
  }

  public static void configure(Context context) {
    // Must come before any Realm use, including the seeding below, which reads through the default
    // configuration set here.
    Realm.init(context);

    Timber.tag("RepositoriesManager");
    Timber.d("Configuring repos...");

    RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
    // Version 1 is the version that ResourceIdMigration upgrades to from version 0.
    builder.schemaVersion(1L);
    // Lets transactions run on the main thread; without this setting Realm rejects writes made
    // there.
    builder.allowWritesOnUiThread(true);
    builder.migration(new ResourceIdMigration(context.getResources()));
    RealmConfiguration config = builder.build();
    Realm.setDefaultConfiguration(config);

    // Seeding runs after the default configuration is set, on the background executor, so
    // configure returns without waiting for it.
    RepositoriesManager.seedEffectsAsync(context, AppExecutors.getBackgroundExecutor());
  }

  private static void seedEffectsAsync(Context context, Executor executor) {
    executor.execute(() -> {
      if (!hasSunEffects()) {
        Timber.tag("RepositoriesManager");
        Timber.d("Storing effects");
        EffectsRepositoryImpl.initRealm(context);
      } else {
        EffectRepository effectsRepository = EffectsRepositoryImpl.getInstance();
        Resources res = context.getResources();
        Timber.tag("Repositories");
        Timber.d("Rain live 2 added = %s", PrefsUtils.getPreferences(context).getBoolean("rain_live_2_added", false));

        // getEffect throws when sun2 is absent. That branch then saves sun2, lRain5, rain5, dust1
        // and dust2; lRain5 and rain5 share the rain_live_2 drawable.
        try {
          effectsRepository.getEffect("sun2");
        } catch (ArrayIndexOutOfBoundsException x) {
          WbEffect sun2 = new WbEffect("sun2", "SUN", 0, res.getResourceEntryName(R.drawable.sun2), 7);
          WbEffect lRain5 = new WbEffect("lRain5", "LIGHT RAIN", 18, res.getResourceEntryName(R.drawable.rain_live_2), 19);
          WbEffect rain5 = new WbEffect("rain5", "MODERATE RAIN", 18, res.getResourceEntryName(R.drawable.rain_live_2), 19);
          WbEffect dust1 = new WbEffect("dust1", "DUST", 0, res.getResourceEntryName(R.drawable.dust1), 5);
          WbEffect dust2 = new WbEffect("dust2", "DUST", 0, res.getResourceEntryName(R.drawable.dust2), 21);

          effectsRepository.saveEffect(sun2);
          effectsRepository.saveEffect(lRain5);
          effectsRepository.saveEffect(rain5);
          effectsRepository.saveEffect(dust1);
          effectsRepository.saveEffect(dust2);

          // The flag is set only after all five saves return; it is read above only for logging.
          PrefsUtils.getEditor(context).putBoolean("rain_live_2_added", true).apply();
        }

        // Runs only on the branch where effects already existed before this start.
        syncUserEffects();
      }
      if (!hasLocationData()) {
        HelpInfoProvider.registerHelpItems();
      }
    });
  }


  private static void syncUserEffects(){
    // With no signed-in Firebase user there is nothing to fetch. Otherwise the ids of the user's
    // remotely unlocked effects are passed to unlockEffects, which runs the full unlock cascade
    // for each one.
    FirebaseUser currentUser=  FirebaseAuth.getInstance().getCurrentUser();
    if(currentUser == null){
      return;
    }

    new RemoteStateTracker(currentUser.getUid())
        .fetchUnlockedEffects(unlockedEffects -> EffectsRepositoryImpl.getInstance().unlockEffects((List) unlockedEffects));
  }


}
