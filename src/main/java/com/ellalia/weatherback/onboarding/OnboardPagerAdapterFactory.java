/*
 * Builds the pager adapter for the four onboarding screens, each titled with a bullet character so
 * the tab strip shows dots.
 */
package com.ellalia.weatherback.onboarding;

import com.ellalia.weatherback.onboarding.ui.Screen1View;
import com.ellalia.weatherback.onboarding.ui.Screen2View;
import com.ellalia.weatherback.onboarding.ui.Screen3View;
import com.ellalia.weatherback.onboarding.ui.Screen4View;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * The onboarding pages in order; the third (index 2) shows the weather for the chosen place.
 */
final class OnboardPagerAdapterFactory {

    private OnboardPagerAdapterFactory() {
    }

    /**
     * The controller supplies both the fragment manager and the Context for the item list. Page
     * indices follow the order of the add calls, so reordering them moves the weather page off
     * index 2.
     */
    static FragmentPagerItemAdapter create(OnboardController controller) {
        return new FragmentPagerItemAdapter(controller.getSupportFragmentManager(),
                FragmentPagerItems.with(controller)
                        .add("\u2022", Screen1View.class)
                        .add("\u2022", Screen2View.class)
                        .add("\u2022", Screen3View.class)
                        .add("\u2022", Screen4View.class)
                        .create());
    }
}
