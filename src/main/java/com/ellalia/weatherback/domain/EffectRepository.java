package com.ellalia.weatherback.domain;

import com.ellalia.weatherback.domain.model.WbEffect;

import java.util.List;

/**
 * Storage of wallpaper effects, looked up by string id.
 */
public interface EffectRepository {

    void saveEffect(WbEffect effect);
    void removeEffect(String id);
    List<WbEffect> loadEffects(String sortByField);
    WbEffect getEffect(String id);
    String getEffectDisplayName(String id);
    List<String> loadEffectNames();

    interface EffectNamesCallback {
        void onEffectNames(List<String> effectNames);
    }
}
