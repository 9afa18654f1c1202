/*
 * Keeps the app's weather effects in the local Realm store and manages which ones are unlocked.
 * Reads go through QueryProvider singletons passed to a WeatherConditionCatalog. Each unlock flips
 * the locked flag inside its own transaction. Unlocking an effect can also unlock related effects:
 * the other member of a light/moderate rain pair, and fog after either level-5 rain. The
 * repository itself is a lazily created singleton that holds one catalog.
 */
package com.ellalia.weatherback.domain;

import android.content.Context;

import com.ellalia.weatherback.util.Analytics;
import com.ellalia.weatherback.domain.model.WbEffect;
import com.ellalia.weatherback.domain.realm.query.local.AllEffectsQuery;
import com.ellalia.weatherback.domain.realm.query.local.EffectByIdQuery;
import com.ellalia.weatherback.domain.realm.query.local.EffectCategoryQuery;
import com.ellalia.weatherback.domain.realm.query.local.FreeCategoryQuery;
import com.ellalia.weatherback.domain.realm.query.local.UnlockedEffectsQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import timber.log.Timber;

public class EffectsRepositoryImpl implements EffectRepository {

  /**
   * Maps each light-rain id to the moderate-rain id of the same level, and rainToLight maps the
   * other way, so unlockRainVariant can find the partner of either member of a pair, e.g. lRain3
   * to rain3. Only these five pairs have entries.
   */
  private static final Map<String, String> lightToRain = new HashMap<>();
  private static final Map<String, String> rainToLight;

  static {
    lightToRain.put("lRain1", "rain1");
    lightToRain.put("lRain2", "rain2");
    lightToRain.put("lRain3", "rain3");
    lightToRain.put("lRain4", "rain4");
    lightToRain.put("lRain5", "rain5");

    rainToLight = new HashMap<>();
    rainToLight.put("rain1", "lRain1");
    rainToLight.put("rain2", "lRain2");
    rainToLight.put("rain3", "lRain3");
    rainToLight.put("rain4", "lRain4");
    rainToLight.put("rain5", "lRain5");
  }

  private static EffectsRepositoryImpl instance;
  private WeatherConditionCatalog repository;

  /**
   * Private so the only instance is the one getInstance creates; every query and transaction in
   * this class goes through the catalog built here.
   */
  private EffectsRepositoryImpl() {
    repository = WeatherConditionCatalog.newInstance();
  }

  public static EffectsRepositoryImpl getInstance() {
    if (instance == null) {
      instance = new EffectsRepositoryImpl();
    }
    return instance;
  }

  /**
   * Unlocking either level-5 rain, rain5 or lRain5, also unlocks fog1; any other id does nothing
   * here.
   */
  private void unlockFog(String id) {
    if (id.equals("rain5") || id.equals("lRain5")) {
      // Unlock fog
      final WbEffect fogEffect = findEffect("fog1");
      repository.executeTransaction(realm -> {
        fogEffect.setLockedFlag(false);
        realm.insertOrUpdate(fogEffect);
      });
    }
  }

  /**
   * displayName is the effect's category label. A LIGHT RAIN effect unlocks its MODERATE RAIN
   * partner and the reverse, e.g. unlocking lRain2 also unlocks rain2. The partner is unlocked
   * directly, not through unlockEffect, so it is not logged to analytics and does not cascade
   * again.
   */
  private void unlockRainVariant(String id, String displayName) {
    if (displayName.equals("LIGHT RAIN")) {
      // Unlock moderate-rain equivalent
      final WbEffect effect = findEffect(lightToRain.get(id));
      repository.executeTransaction(realm -> {
        effect.setLockedFlag(false);
        realm.insertOrUpdate(effect);
      });
    } else if (displayName.equals("MODERATE RAIN")) {
      // Unlock light rain equivalent
      final WbEffect effect = findEffect(rainToLight.get(id));
      repository.executeTransaction(realm -> {
        effect.setLockedFlag(false);
        realm.insertOrUpdate(effect);
      });
    }
  }

  /**
   * Returns the first match for the id. When nothing matches, get(0) throws. RepositoriesManager
   * depends on this: it catches ArrayIndexOutOfBoundsException from getEffect("sun2") to find out
   * that the effect is missing.
   */
  private WbEffect findEffect(String id) {
    final List<WbEffect> effects = repository.queryAll(EffectByIdQuery.forId(id));
    return effects.get(0);
  }

  public static void initRealm(Context context) {
    WeatherConditionCatalog.populate(context);
  }

  @Override
  public void saveEffect(final WbEffect data) {
    repository.saveObject(data);
  }

  @Override
  public String getEffectCategory(String id) {
    return findEffect(id).getCategoryLabel();
  }

  @Override
  public WbEffect getEffect(String id) {
    return findEffect(id);
  }

  @Override
  public void unlockEffect(String id) {
    // Logged once per call, including each id passed through unlockEffects.
    Analytics.logCustom("effect_unlock");
    // unlock the id effect
    WbEffect effect = findEffect(id);
    // The requested effect is unlocked first and its category is read afterwards. For example,
    // lRain5 unlocks itself, then rain5 through unlockRainVariant, then fog1 through unlockFog.
    repository.executeTransaction(realm -> {
      effect.setLockedFlag(false);
      realm.insertOrUpdate(effect);
    });
    // check if another similar effect has to be unlocked from the same events ( ex. rain / LightRain, fog / moderate rain etc.) -->
    String category = getEffectCategory(id);
    // if the id effect is a light-rain --> unlock moderate rain
    unlockRainVariant(id, category);
    unlockFog(id);
  }

  @Override
  public List<WbEffect> loadEffects(String category) {
    return repository.queryAll(FreeCategoryQuery.forCategory(category));
  }

  @Override
  public List<String> getUnlockedEffectNames() {
    List<WbEffect> unlockedEffects = repository.queryAll(UnlockedEffectsQuery.getInstance());
    List<String> effectNames = new ArrayList<>();
    for (WbEffect e : unlockedEffects)
      effectNames.add(e.getIdLabel());
    return effectNames;
  }

  /**
   * Returns true, treating the effect as locked, when reading it raises a NullPointerException;
   * that exception is logged and not rethrown.
   */
  public boolean isEffectLocked(String id) {
    try {
      return findEffect(id).isLockedLabel();
    } catch (NullPointerException e) {
      Timber.tag("EffectsDAO");
      Timber.e(e);
    }
    return true;
  }

  /**
   * Finds the position of the first effect in the category whose texture label equals resource.
   * When there is no match, the loop ends with i equal to the list size, so three effects with no
   * match returns 3. Callers must check for that value.
   */
  public int indexOfEffect(String category, int resource) {
    List<WbEffect> categoryEffects = getCategoryEffects(category);
    int i;
    for (i = 0; i < categoryEffects.size(); i++) {
      if (categoryEffects.get(i).getTextureLabel() == resource)
        return i;
    }
    return i;
  }

  /**
   * Returns a list with all effects in the corresponding category
   */
  public List<WbEffect> getCategoryEffects(String category) {
    // Copied into an ArrayList, so callers get a list they can change without touching the Realm
    // results.
    return new ArrayList<>(repository.queryAll(EffectCategoryQuery.forCategory(category)));
  }

  /**
   * UNLOCKS all the effects from the local repository
   */
  public void unlockAllEffects() {
    Timber.d("Requested unlock for all effects");
    // Takes a snapshot of every stored effect, then unlocks each in its own transaction, so an
    // effect that is already unlocked is written again.
    List<WbEffect> allEffects = new ArrayList<>(repository.queryAll(AllEffectsQuery.getInstance()));
    for (WbEffect e : allEffects) {
      Timber.d("Updated effect as unlocked, updating in local repo");
      Timber.d(e.toString());
      repository.executeTransaction(realm -> {
        e.setLockedFlag(false);
        realm.insertOrUpdate(e);
      });
    }
  }

  /**
   * UNLOCKS all the effects from the local repository and returns the names with the callback
   */
  public void unlockAllWithCallback(final EffectNamesCallback callback) {
    // Collects the ids of all effects before unlocking them, whatever their previous state. The
    // callback runs on the calling thread only after every unlock transaction has finished.
    final List<WbEffect> allEffects = new ArrayList<>(repository.queryAll(AllEffectsQuery.getInstance()));
    List<String> effectNames = new ArrayList<>();
    for (WbEffect e : allEffects)
      effectNames.add(e.getIdLabel());
    unlockAllEffects();
    callback.onEffectNames(effectNames);
  }

  /**
   * UNLOCKS the provided ids effects
   */
  public void unlockEffects(final List<String> ids) {
    // A null list is ignored; each id still goes through unlockEffect, so every one is logged to
    // analytics.
    if (ids == null) {
      return;
    }
    for (String id : ids) {
      unlockEffect(id);
    }
  }

}
