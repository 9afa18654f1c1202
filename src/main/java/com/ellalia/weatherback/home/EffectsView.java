/*
 * Receives the current effect's display name and whether effects are enabled.
 */
package com.ellalia.weatherback.home;

public interface EffectsView {
    void setEffectName(String currentEffect);

    void setEffectsEnabled(boolean enabled);
}
