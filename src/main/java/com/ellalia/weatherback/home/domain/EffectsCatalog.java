/*
 * Builds a new list of ten effect items, each an icon resource with its label, in a fixed order.
 */
package com.ellalia.weatherback.home.domain;

import com.ellalia.weatherback.R;

import java.util.ArrayList;
import java.util.List;

public class EffectsCatalog {

    public static List<EffectItem> getEffects() {
        // Order matters: EffectsAdapter indexes this list by position, selects index 1 (SUN) by
        // default, and posts the label of the tapped entry.
        List<EffectItem> list = new ArrayList<>();

        list.add(new EffectItem(R.drawable.ic_icon_settings, "GENERAL"));
        list.add(new EffectItem(R.drawable.ic_icon_sun, "SUN"));
        list.add(new EffectItem(R.drawable.ic_icon_cloud, "CLOUD"));
        list.add(new EffectItem(R.drawable.ic_icon_lightrain, "LIGHT RAIN"));
        list.add(new EffectItem(R.drawable.ic_icon_rainy, "MODERATE RAIN"));
        list.add(new EffectItem(R.drawable.ic_icon_sunset, "SUNSET"));
        list.add(new EffectItem(R.drawable.ic_icon_night, "STARS"));
        list.add(new EffectItem(R.drawable.ic_icon_fog, "FOG"));
        list.add(new EffectItem(R.drawable.ic_icon_thunder, "THUNDER"));
        list.add(new EffectItem(R.drawable.ic_icon_cold, "COLD"));

        return list;
    }
}
