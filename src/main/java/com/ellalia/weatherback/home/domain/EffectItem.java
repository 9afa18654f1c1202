/*
 * Immutable pair of a drawable resource id and a label; only code in this package can create one,
 * as EffectsCatalog does.
 */
package com.ellalia.weatherback.home.domain;

public class EffectItem {

    private final int iconRes;
    private final String label;

    EffectItem(int iconRes, String label) {
        this.iconRes = iconRes;
        this.label = label;

        checkState();
    }

    public String getLabel() {
        return label;
    }

    public int getIconRes() {
        return iconRes;
    }

    private void checkState() {
    }
}
