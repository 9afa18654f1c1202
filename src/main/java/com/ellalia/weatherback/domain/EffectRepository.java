/*
 * Contract for storing and querying effects: saving, unlocking by id, listing by category, and
 * reading one effect, its category, or the unlocked names. EffectNamesCallback delivers a list of
 * names.
 */
package com.ellalia.weatherback.domain;

import com.ellalia.weatherback.domain.model.WbEffect;

import java.util.List;

public interface EffectRepository {

    void saveEffect(WbEffect effect);
    void unlockEffect(String id);
    List<WbEffect> loadEffects(String category);
    WbEffect getEffect(String id);
    String getEffectCategory(String id);
    List<String> getUnlockedEffectNames();

    interface EffectNamesCallback {
        void onEffectNames(List<String> effectNames);
    }
}
