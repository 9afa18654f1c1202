/*
 * Lets the user choose how light rain is drawn, from a horizontal strip of option views. The
 * choice is stored in shared preferences as an on/off flag, pref_checkbox_weather_rainy_light, and
 * a style code, pref_weather_light_rain_drawable, where the switch maps 3 to drizzle, 4 to droply,
 * 8 to misty and 17 to live. onCreateView binds the views, highlights the stored choice in holo
 * blue, scrolls to it and builds two click listeners. onResume then attaches those listeners
 * according to UnlockChecker, so it depends on onCreateView having run first. When locked, droply,
 * misty and live open MainActivity instead of saving, and a stored droply or misty choice is
 * rewritten to drizzle.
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
 *  Class for showing Light rain settings
 */

public class LightRainFragment extends BaseSettingsFragment {

    /**
     * ButterKnife.bind fills these view fields in onCreateView; they are null before that call and
     * again after the binding's unbind.
     */
    @BindView(R.id.fragment_light_rain_iv_rain_live)
    protected GifImageView mImageViewRainLive;

    @BindView(R.id.fragment_light_rain_iv_rain_drizzle)
    protected ImageView mImageViewRainDrizzle;

    @BindView(R.id.fragment_light_rain_iv_rain_droply)
    protected ImageView mImageViewRainDroply;

    @BindView(R.id.fragment_light_rain_iv_rain_misty)
    protected ImageView mImageViewRainMisty;

    @BindView(R.id.fragment_light_rain_iv_rain_none)
    protected ImageView mImageViewRainNone;

    /**
     * onResume reads the none view's index in this container to decide which moveChild call to
     * make, between positions 1 and 4.
     */
    @BindView(R.id.fragment_light_rain_ll_scroll)
    protected LinearLayout mContainer;

    @BindView(R.id.fragment_light_rain_scroll)
    protected HorizontalScrollView mScrollView;

    /**
     * Both listeners are created in onCreateView but only attached in onResume, so the options
     * ignore taps until the fragment resumes.
     */
    private View.OnClickListener lockedClickListener;
    private View.OnClickListener optionClickListener;

    public LightRainFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // This one editor is captured by optionClickListener, so every tap writes through it and
        // commits with apply.
        final SharedPreferences prefs = PreferenceHelper.getPreferences(getContext());
        final SharedPreferences.Editor editor = prefs.edit();
        View rootView = inflater.inflate(R.layout.fragment_light_rain, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        ImageView targetImageView;

        // When the flag is false the none view is highlighted, whatever style code is stored; the
        // flag's default comes from a boolean resource, not a literal.
        if (prefs.getBoolean("pref_checkbox_weather_rainy_light",
                getResources().getBoolean(R.bool.pref_weather_rainy_light_default))) {
            // With no stored code the default is 3 (drizzle); any other unknown code, e.g. 5,
            // takes the default branch and highlights droply.
            switch (prefs.getInt("pref_weather_light_rain_drawable", 3)) {
                case 3:
                    targetImageView = mImageViewRainDrizzle;
                    break;
                case 4:
                    targetImageView = mImageViewRainDroply;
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

        // For the live GifImageView the color is resolved to an int with getColor and set as a
        // color, while the other views get the color resource itself; both show the same holo
        // blue.
        if (targetImageView == mImageViewRainLive) {
            targetImageView.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
        } else {
            targetImageView.setBackgroundResource(android.R.color.holo_blue_light);
        }

        scrollToView(mScrollView, targetImageView);

        optionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap first marks light rain as enabled; only the none branch overwrites
                // this with false, and that later put wins because it runs before apply.
                editor.putBoolean("pref_checkbox_weather_rainy_light", true);
                // Each branch paints the tapped view blue and the other four transparent, so one
                // highlight is visible, then stores that option's code; e.g. tapping misty stores
                // 8.
                if (v == mImageViewRainDroply) {
                    mImageViewRainDroply.setBackgroundResource(android.R.color.holo_blue_light);
                    mImageViewRainDrizzle.setBackgroundResource(R.color.transparent);
                    mImageViewRainMisty.setBackgroundResource(R.color.transparent);
                    mImageViewRainNone.setBackgroundResource(R.color.transparent);
                    mImageViewRainLive.setBackgroundColor(getResources().getColor(R.color.transparent));
                    editor.putInt("pref_weather_light_rain_drawable", 4);

                } else if (v == mImageViewRainMisty) {
                    mImageViewRainDroply.setBackgroundResource(R.color.transparent);
                    mImageViewRainDrizzle.setBackgroundResource(R.color.transparent);
                    mImageViewRainMisty.setBackgroundResource(android.R.color.holo_blue_light);
                    mImageViewRainNone.setBackgroundResource(R.color.transparent);
                    mImageViewRainLive.setBackgroundColor(getResources().getColor(R.color.transparent));
                    editor.putInt("pref_weather_light_rain_drawable", 8);

                } else if (v == mImageViewRainDrizzle) {
                    mImageViewRainDroply.setBackgroundResource(R.color.transparent);
                    mImageViewRainDrizzle.setBackgroundResource(android.R.color.holo_blue_light);
                    mImageViewRainMisty.setBackgroundResource(R.color.transparent);
                    mImageViewRainNone.setBackgroundResource(R.color.transparent);
                    mImageViewRainLive.setBackgroundColor(getResources().getColor(R.color.transparent));
                    editor.putInt("pref_weather_light_rain_drawable", 3);

                } else if (v == mImageViewRainLive) {
                    mImageViewRainDroply.setBackgroundResource(R.color.transparent);
                    mImageViewRainDrizzle.setBackgroundResource(R.color.transparent);
                    mImageViewRainMisty.setBackgroundResource(R.color.transparent);
                    mImageViewRainNone.setBackgroundResource(R.color.transparent);
                    mImageViewRainLive.setBackgroundColor(getResources().
                            getColor(android.R.color.holo_blue_light));
                    editor.putInt("pref_weather_light_rain_drawable", 17);

                } else if (v == mImageViewRainNone) {
                    mImageViewRainDroply.setBackgroundResource(R.color.transparent);
                    mImageViewRainDrizzle.setBackgroundResource(R.color.transparent);
                    mImageViewRainMisty.setBackgroundResource(R.color.transparent);
                    mImageViewRainNone.setBackgroundResource(android.R.color.holo_blue_light);
                    mImageViewRainLive.setBackgroundColor(getResources().getColor(R.color.transparent));
                    // Choosing none writes only the flag, so the last style code stays stored
                    // while the flag is false.
                    editor.putBoolean("pref_checkbox_weather_rainy_light", false);

                }
                // apply commits asynchronously; a tap on a view matching no branch still commits
                // the enabled flag set above.
                editor.apply();
            }
        };

        // Attached to locked options: starts MainActivity with extra_open_component set to 1556,
        // then finishes the hosting activity so back does not return to this screen.
        lockedClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("extra_open_component", 1556);
                startActivity(intent);
                getActivity().finish();
            }
        };

        return rootView;
    }

    @Override
    public void onResume() {

        // Unlock state is checked again on every resume, so returning after unlocking swaps in the
        // unlocked images and listeners without rebuilding the view.
        if (UnlockChecker.isUnlocked(getContext())) {
            // The none view is expected at index 4 when unlocked and index 1 when locked; the
            // index check means moveChild is called only when it sits at the other state's
            // position, so repeated resumes leave it alone.
            if (mContainer.indexOfChild(mImageViewRainNone) == 1) {
                moveChild(mContainer, 1, 4);
            }

            mImageViewRainDroply.setImageResource(R.drawable.s_rain_droply);
            mImageViewRainMisty.setImageResource(R.drawable.s_fog_blue);
            mImageViewRainLive.setImageResource(R.drawable.s_live_rain_gif);
            // Unlocked, all five options save directly through optionClickListener.
            mImageViewRainDrizzle.setOnClickListener(optionClickListener);
            mImageViewRainLive.setOnClickListener(optionClickListener);
            mImageViewRainDroply.setOnClickListener(optionClickListener);
            mImageViewRainMisty.setOnClickListener(optionClickListener);
            mImageViewRainNone.setOnClickListener(optionClickListener);
        } else {
            if (mContainer.indexOfChild(mImageViewRainNone) == 4) {
                moveChild(mContainer, 4, 1);
            }

            SharedPreferences prefs = PreferenceHelper.getPreferences(getContext());
            SharedPreferences.Editor editor = prefs.edit();
            mImageViewRainDroply.setImageResource(R.drawable.s_rain_droply_locked);
            mImageViewRainMisty.setImageResource(R.drawable.s_fog_blue_locked);
            mImageViewRainLive.setImageResource(R.drawable.s_live_rain_gif_locked);
            // Locked, only drizzle and none stay selectable; droply, misty and live go to
            // lockedClickListener.
            mImageViewRainDrizzle.setOnClickListener(optionClickListener);
            mImageViewRainLive.setOnClickListener(lockedClickListener);
            mImageViewRainDroply.setOnClickListener(lockedClickListener);
            mImageViewRainMisty.setOnClickListener(lockedClickListener);
            mImageViewRainNone.setOnClickListener(optionClickListener);

            // These defaults, 3 and true, apply only when the keys are absent.
            final int lightRainImage = prefs.getInt("pref_weather_light_rain_drawable", 3);
            final boolean lightRainy = prefs.getBoolean("pref_checkbox_weather_rainy_light", true);

            // Locked choices fall back to drizzle
            if (lightRainy && (lightRainImage == 4
                    || lightRainImage == 8)) {
                // Example: a stored 8 with the flag true is rewritten to 3, every other background
                // is set to color 0 (fully transparent) and drizzle is highlighted; with the flag
                // false nothing changes because none stays selected.
                editor.putInt("pref_weather_light_rain_drawable", 3).apply();
                mImageViewRainDroply.setBackgroundColor(0);
                mImageViewRainMisty.setBackgroundColor(0);
                mImageViewRainNone.setBackgroundColor(0);
                mImageViewRainLive.setBackgroundColor(0);
                mImageViewRainDrizzle.setBackgroundResource(android.R.color.holo_blue_light);
                // getView returns null when the fragment has no view hierarchy, and the scroll is
                // skipped in that case.
                if (getView() != null) {
                    scrollToView(mScrollView, mImageViewRainDrizzle);
                }
            }
        }

        // Runs in both states after the image resource has been set above, so the cast reads
        // whichever GIF is current; setSpeed(3.5f) plays it at three and a half times normal
        // speed.
        GifDrawable gifDrawable = (GifDrawable)
                mImageViewRainLive.getDrawable();
        gifDrawable.setSpeed(3.5f);
        mImageViewRainLive.setImageDrawable(gifDrawable);
        super.onResume();
    }

}
