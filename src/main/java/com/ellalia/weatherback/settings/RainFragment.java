/*
 * Lets the user choose how rain is drawn, in the same way as the light rain screen but with the
 * keys pref_checkbox_weather_rainy and pref_weather_rain_drawable. The switch maps code 3 to
 * drizzle, 4 to droply, 8 to misty and 17 to live. onCreateView binds the views, highlights and
 * scrolls to the stored choice and builds the listeners, and onResume attaches them by unlock
 * state, so it must follow onCreateView. Unlocked, every option saves on tap; locked, droply,
 * misty and live open MainActivity, and a stored droply or misty choice is replaced with drizzle.
 */
package com.ellalia.weatherback.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.util.PreferenceHelper;
import com.ellalia.weatherback.util.UnlockChecker;
import com.ellalia.weatherback.main.MainActivity;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/*
 *  Class for showing Rain settings
 */

public class RainFragment extends BaseSettingsFragment {

    /**
     * ButterKnife.bind fills these view fields in onCreateView; they are null before that call and
     * again after the binding's unbind.
     */
    @BindView(R.id.fragment_rain_iv_rain_live)
    protected GifImageView mImageViewRainLive;

    @BindView(R.id.fragment_rain_iv_rain_drizzle)
    protected ImageView mImageViewRainDrizzle;

    @BindView(R.id.fragment_rain_iv_rain_droply)
    protected ImageView mImageViewRainDroply;

    @BindView(R.id.fragment_rain_iv_rain_misty)
    protected ImageView mImageViewRainMisty;

    @BindView(R.id.fragment_rain_iv_rain_none)
    protected ImageView mImageViewRainNone;

    /**
     * onResume reads the none view's index in this container to choose between moveChild calls for
     * positions 1 and 4.
     */
    @BindView(R.id.fragment_rain_ll_scroll)
    protected LinearLayout mContainer;

    @BindView(R.id.fragment_rain_scroll)
    protected HorizontalScrollView mScrollView;

    /**
     * Created in onCreateView and attached only in onResume, so taps do nothing until the fragment
     * resumes.
     */
    private View.OnClickListener lockedClickListener;
    private View.OnClickListener optionClickListener;

    public RainFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final SharedPreferences prefs = PreferenceHelper.getPreferences(getContext());
        // This editor is captured by optionClickListener, so every tap writes through it and
        // commits with apply.
        final SharedPreferences.Editor editor = prefs.edit();
        final View rootView = inflater.inflate(R.layout.fragment_rain, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        ImageView targetImageView;

        final boolean isUnlocked = UnlockChecker.isUnlocked(getContext());
        // With no stored code, an unlocked user sees droply (4) highlighted and a locked user sees
        // drizzle (3). onResume's locked check uses its own default of 3, so a locked user with no
        // stored code is not rewritten.
        final int defaultImage = isUnlocked ? 4
                : 3;

        // A false flag selects none whatever code is stored; the flag's default comes from a
        // boolean resource.
        if (prefs.getBoolean("pref_checkbox_weather_rainy",
                getResources().getBoolean(R.bool.pref_weather_rainy_default))) {
            // Unknown codes, e.g. 5, take the default branch and highlight droply.
            switch (prefs.getInt("pref_weather_rain_drawable", defaultImage)) {
                case 4:
                    targetImageView = mImageViewRainDroply;
                    break;
                case 3:
                    targetImageView = mImageViewRainDrizzle;
                    break;
                case 8:
                    targetImageView = mImageViewRainMisty;
                    break;
                case 17:
                    targetImageView = mImageViewRainLive;
                    break;
                default:
                    targetImageView = mImageViewRainDroply;
                    break;
            }
        } else {
            targetImageView = mImageViewRainNone;
        }

        // The live view gets the color resolved to an int, the others get the color resource; both
        // show the same holo blue.
        if (targetImageView == mImageViewRainLive) {
            targetImageView.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
        } else {
            targetImageView.setBackgroundResource(android.R.color.holo_blue_light);
        }

        scrollToView(mScrollView, targetImageView);

        optionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap first sets the flag to true; the none branch overwrites it with false
                // before apply, so the later put wins.
                editor.putBoolean("pref_checkbox_weather_rainy", true);
                // Each branch highlights the tapped view, clears the other four to transparent and
                // stores its code; e.g. tapping drizzle stores 3.
                if (v == mImageViewRainDroply) {
                    mImageViewRainDroply.setBackgroundResource(android.R.color.holo_blue_light);
                    mImageViewRainDrizzle.setBackgroundResource(R.color.transparent);
                    mImageViewRainMisty.setBackgroundResource(R.color.transparent);
                    mImageViewRainNone.setBackgroundResource(R.color.transparent);
                    mImageViewRainLive.setBackgroundColor(getResources().getColor(R.color.transparent));
                    editor.putInt("pref_weather_rain_drawable", 4);

                } else if (v == mImageViewRainMisty) {
                    mImageViewRainDroply.setBackgroundResource(R.color.transparent);
                    mImageViewRainDrizzle.setBackgroundResource(R.color.transparent);
                    mImageViewRainMisty.setBackgroundResource(android.R.color.holo_blue_light);
                    mImageViewRainNone.setBackgroundResource(R.color.transparent);
                    mImageViewRainLive.setBackgroundColor(getResources().getColor(R.color.transparent));
                    editor.putInt("pref_weather_rain_drawable", 8);

                } else if (v == mImageViewRainDrizzle) {
                    mImageViewRainDroply.setBackgroundResource(R.color.transparent);
                    mImageViewRainDrizzle.setBackgroundResource(android.R.color.holo_blue_light);
                    mImageViewRainMisty.setBackgroundResource(R.color.transparent);
                    mImageViewRainNone.setBackgroundResource(R.color.transparent);
                    mImageViewRainLive.setBackgroundColor(getResources().getColor(R.color.transparent));
                    editor.putInt("pref_weather_rain_drawable", 3);

                } else if (v == mImageViewRainLive) {
                    mImageViewRainDroply.setBackgroundResource(R.color.transparent);
                    mImageViewRainDrizzle.setBackgroundResource(R.color.transparent);
                    mImageViewRainMisty.setBackgroundResource(R.color.transparent);
                    mImageViewRainNone.setBackgroundResource(R.color.transparent);
                    mImageViewRainLive.setBackgroundColor(getResources().
                            getColor(android.R.color.holo_blue_light));
                    editor.putInt("pref_weather_rain_drawable", 17);

                } else if (v == mImageViewRainNone) {
                    mImageViewRainDroply.setBackgroundResource(R.color.transparent);
                    mImageViewRainDrizzle.setBackgroundResource(R.color.transparent);
                    mImageViewRainMisty.setBackgroundResource(R.color.transparent);
                    mImageViewRainNone.setBackgroundResource(android.R.color.holo_blue_light);
                    mImageViewRainLive.setBackgroundColor(getResources().getColor(R.color.transparent));
                    // Choosing none writes only the flag, so the last style code is kept while
                    // rain is off.
                    editor.putBoolean("pref_checkbox_weather_rainy", false);

                }
                // Commits asynchronously; a view matching no branch still commits the enabled
                // flag.
                editor.apply();
            }
        };

        // Attached to locked options: starts MainActivity with extra_open_component 1556 and
        // finishes the current activity, so back does not return here.
        lockedClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("extra_open_component", 1556);
                startActivity(intent);
                getActivity().finish();
            }
        };

        return rootView;
    }

    @Override
    public void onResume() {

        // Checked again on every resume, so unlocking elsewhere and coming back updates images and
        // listeners in place.
        final boolean isUnlocked = UnlockChecker.isUnlocked(getContext());
        if (isUnlocked) {
            mImageViewRainDroply.setImageResource(R.drawable.s_rain_droply);
            mImageViewRainMisty.setImageResource(R.drawable.s_fog_blue);
            mImageViewRainLive.setImageResource(R.drawable.s_live_rain_gif);
            mImageViewRainDrizzle.setOnClickListener(optionClickListener);
            mImageViewRainLive.setOnClickListener(optionClickListener);
            mImageViewRainDroply.setOnClickListener(optionClickListener);
            mImageViewRainMisty.setOnClickListener(optionClickListener);
            mImageViewRainNone.setOnClickListener(optionClickListener);
            // The none view is expected at index 4 when unlocked and 1 when locked; moveChild is
            // called only when it sits at the other state's position.
            if (mContainer.indexOfChild(mImageViewRainNone) == 1) {
                moveChild(mContainer, 1, 4);
            }
        } else {
            if (mContainer.indexOfChild(mImageViewRainNone) == 4) {
                moveChild(mContainer, 4, 1);
            }

            final SharedPreferences prefs = PreferenceHelper.getPreferences(getContext());
            final SharedPreferences.Editor editor = prefs.edit();
            mImageViewRainDroply.setImageResource(R.drawable.s_rain_droply_locked);
            mImageViewRainMisty.setImageResource(R.drawable.s_fog_blue_locked);
            mImageViewRainLive.setImageResource(R.drawable.s_live_rain_gif_locked);
            // Locked, only drizzle and none stay selectable; the other three go to
            // lockedClickListener.
            mImageViewRainDrizzle.setOnClickListener(optionClickListener);
            mImageViewRainLive.setOnClickListener(lockedClickListener);
            mImageViewRainDroply.setOnClickListener(lockedClickListener);
            mImageViewRainMisty.setOnClickListener(lockedClickListener);
            mImageViewRainNone.setOnClickListener(optionClickListener);

            // Defaults of 3 and true apply only to absent keys.
            final int rainImage = prefs.getInt("pref_weather_rain_drawable", 3);
            final boolean rainy = prefs.getBoolean("pref_checkbox_weather_rainy", true);

            // Locked choices fall back to drizzle
            if (rainy && (rainImage == 4
                    || rainImage == 8)) {
                // Example: a stored 4 with the flag true becomes 3, the other backgrounds are set
                // to color 0 (fully transparent) and drizzle is highlighted; with the flag false
                // nothing changes.
                editor.putInt("pref_weather_rain_drawable", 3).apply();
                mImageViewRainDroply.setBackgroundColor(0);
                mImageViewRainMisty.setBackgroundColor(0);
                mImageViewRainNone.setBackgroundColor(0);
                mImageViewRainLive.setBackgroundColor(0);
                mImageViewRainDrizzle.setBackgroundResource(android.R.color.holo_blue_light);
                // getView returns null when the fragment has no view hierarchy, and the scroll is
                // skipped then.
                if(getView() != null){
                    scrollToView(mScrollView, mImageViewRainDrizzle);
                }
            }
        }

        // Runs after the image resource is set in either branch, so the cast reads the current
        // GIF; setSpeed(3.5f) plays it three and a half times faster.
        GifDrawable gifDrawable = (GifDrawable)
                mImageViewRainLive.getDrawable();
        gifDrawable.setSpeed(3.5f);
        mImageViewRainLive.setImageDrawable(gifDrawable);
        super.onResume();
    }
}
