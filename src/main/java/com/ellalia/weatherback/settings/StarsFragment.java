/*
 * Lets the user pick one of five star tiles or a None tile and set the stars' opacity, saving both
 * to the app's shared preferences. onCreateView binds the views, restores the opacity, highlights
 * the stored choice and creates the cached listeners. onResume then uses UnlockChecker and
 * per-tile unlock flags to decide which tiles show their real image and take the selector
 * listener, and which show a locked image and instead request a share or open MainActivity. The
 * selector listener highlights the clicked tile, clears the other five, records it in
 * selectedStars and writes the choice. The hosting activity must implement ShareAppListener.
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
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.utils.PreferenceHelper;
import com.ellalia.weatherback.utils.UnlockChecker;
import com.ellalia.weatherback.main.MainActivity;

public class StarsFragment extends BaseSettingsFragment {

    @BindView(R.id.fragment_stars_ll_scroll) protected LinearLayout mContainer;
    @BindView(R.id.fragment_stars_iv_stars_simple) protected ImageView mImageViewStarsSimple;
    @BindView(R.id.fragment_stars_iv_stars_blue) protected ImageView mImageViewStarsBlue;
    @BindView(R.id.fragment_stars_iv_stars_nebulus) protected ImageView mImageViewStarsNebulus;
    @BindView(R.id.fragment_stars_iv_stars_liven2) protected ImageView mImageViewStarsLiven2;
    @BindView(R.id.fragment_stars_iv_stars_liven3) protected ImageView mImageViewStarsLiven3;
    @BindView(R.id.fragment_stars_iv_stars_none) protected ImageView mImageViewStarsNone;
    @BindView(R.id.fragment_stars_sb_opacity) protected SeekBar mSeekBarOpacity;
    @BindView(R.id.fragment_stars_scroll) protected HorizontalScrollView mScrollView;

    /**
     * Set in onCreate from the host activity; used by the share listener on the locked blue tile.
     */
    private ShareAppListener shareListener;
    /**
     * Created once in onCreateView and reused for every locked tile.
     */
    private View.OnClickListener openMainListener;
    private View.OnClickListener selectorListener;
    /**
     * Tile currently highlighted; it is compared by identity with mImageViewStarsNone to decide
     * whether opacity can be edited.
     */
    private ImageView selectedStars;

    public static StarsFragment newInstance() {

        // The Bundle is empty, so the fragment reads all its state from preferences.
        Bundle args = new Bundle();

        StarsFragment fragment = new StarsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // 12 = blue, 13 = nebulus, 14 = liven2, 15 = liven3
    private void highlightDrawable(int drawable) {
        // Only highlights the matching tile and clears none of the others; 11 and any other value
        // fall to default and change nothing.
        switch (drawable) {
            case 12:
                mImageViewStarsBlue.setBackgroundResource(android.R.color.holo_blue_light);
                break;
            case 13:
                mImageViewStarsNebulus.setBackgroundResource(android.R.color.holo_blue_light);
                break;
            case 14:
                mImageViewStarsLiven2.setBackgroundResource(android.R.color.holo_blue_light);
                break;
            case 15:
                mImageViewStarsLiven3.setBackgroundResource(android.R.color.holo_blue_light);
                break;
            default:break;
        }
    }
    private void updateOpacityEnabled() {
        // Disabled exactly when None is the selected tile; while selectedStars is still null it
        // differs from None, so the bar stays enabled.
        mSeekBarOpacity.setEnabled(selectedStars != mImageViewStarsNone);
    }

    private View.OnClickListener createShareListener() {
        // A new instance is built on each call, unlike the two cached listeners below; it does
        // nothing when shareListener is null.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) shareListener.onShareRequested();
            }
        };
    }


    private View.OnClickListener createOpenMainListener() {
        // Built once, so unlockBlueStars and onResume hand out the same instance.
        if(openMainListener == null) {
            openMainListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Needs the fragment to be attached, since getActivity supplies both the
                    // Intent's context and the activity finished afterwards.
                    Intent intentOpenMainActivity = new Intent(getActivity(), MainActivity.class);
                    intentOpenMainActivity.putExtra
                            ("extra_open_component", 1556);
                    startActivity(intentOpenMainActivity);
                    // Finishing the host activity closes this settings screen once MainActivity
                    // starts.
                    getActivity().finish();
                }
            };
        }
        return openMainListener;
    }

    /**
     * Creates a listener that highlights the clicked stars and stores the selection.
     * @return the listener.
     */
    private View.OnClickListener createSelectorListener() {
        if(selectorListener == null) {
            selectorListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Edits are collected across the branches below and applied once at the end.
                    final SharedPreferences.Editor editor =
                            PreferenceHelper.getPreferences(getContext()).edit();
                    // Writes the enabled flag's resource default first; only the None branch
                    // overrides it with false, so each image pick stores the default again.
                    editor.putBoolean("pref_checkbox_weather_stars",
                            getResources().getBoolean(R.bool.pref_weather_stars_default));
                    // Set before the branches so updateOpacityEnabled below sees the newly clicked
                    // tile.
                    selectedStars = (ImageView) v;

                    if( v == mImageViewStarsSimple ) {
                        mImageViewStarsSimple.setBackgroundResource(android.R.color.holo_blue_light);
                        mImageViewStarsBlue.setBackgroundResource(R.color.transparent);
                        mImageViewStarsNebulus.setBackgroundResource(R.color.transparent);
                        mImageViewStarsLiven2.setBackgroundResource(R.color.transparent);
                        mImageViewStarsLiven3.setBackgroundResource(R.color.transparent);
                        mImageViewStarsNone.setBackgroundResource(R.color.transparent);
                        // Simple stores 11; the branches that follow store 12 to 15 for blue,
                        // nebulus, liven2 and liven3.
                        editor.putInt("pref_weather_stars_drawable", 11);
                    } else if( v == mImageViewStarsBlue ) {
                        mImageViewStarsSimple.setBackgroundResource(R.color.transparent);
                        mImageViewStarsBlue.setBackgroundResource(android.R.color.holo_blue_light);
                        mImageViewStarsNebulus.setBackgroundResource(R.color.transparent);
                        mImageViewStarsLiven2.setBackgroundResource(R.color.transparent);
                        mImageViewStarsLiven3.setBackgroundResource(R.color.transparent);
                        mImageViewStarsNone.setBackgroundResource(R.color.transparent);
                        editor.putInt("pref_weather_stars_drawable", 12);
                    } else if( v == mImageViewStarsNebulus ) {
                        mImageViewStarsSimple.setBackgroundResource(R.color.transparent);
                        mImageViewStarsBlue.setBackgroundResource(R.color.transparent);
                        mImageViewStarsNebulus.setBackgroundResource(android.R.color.holo_blue_light);
                        mImageViewStarsLiven2.setBackgroundResource(R.color.transparent);
                        mImageViewStarsLiven3.setBackgroundResource(R.color.transparent);
                        mImageViewStarsNone.setBackgroundResource(R.color.transparent);
                        editor.putInt("pref_weather_stars_drawable", 13);
                    } else if( v == mImageViewStarsLiven2 ) {
                        mImageViewStarsSimple.setBackgroundResource(R.color.transparent);
                        mImageViewStarsBlue.setBackgroundResource(R.color.transparent);
                        mImageViewStarsNebulus.setBackgroundResource(R.color.transparent);
                        mImageViewStarsLiven2.setBackgroundResource(android.R.color.holo_blue_light);
                        mImageViewStarsLiven3.setBackgroundResource(R.color.transparent);
                        mImageViewStarsNone.setBackgroundResource(R.color.transparent);
                        editor.putInt("pref_weather_stars_drawable", 14);
                    } else if( v == mImageViewStarsLiven3 ) {
                        mImageViewStarsSimple.setBackgroundResource(R.color.transparent);
                        mImageViewStarsBlue.setBackgroundResource(R.color.transparent);
                        mImageViewStarsNebulus.setBackgroundResource(R.color.transparent);
                        mImageViewStarsLiven2.setBackgroundResource(R.color.transparent);
                        mImageViewStarsLiven3.setBackgroundResource(android.R.color.holo_blue_light);
                        mImageViewStarsNone.setBackgroundResource(R.color.transparent);
                        editor.putInt("pref_weather_stars_drawable", 15);
                    } else if( v == mImageViewStarsNone ) {
                        mImageViewStarsSimple.setBackgroundResource(R.color.transparent);
                        mImageViewStarsBlue.setBackgroundResource(R.color.transparent);
                        mImageViewStarsNebulus.setBackgroundResource(R.color.transparent);
                        mImageViewStarsLiven2.setBackgroundResource(R.color.transparent);
                        mImageViewStarsLiven3.setBackgroundResource(R.color.transparent);
                        mImageViewStarsNone.setBackgroundResource(android.R.color.holo_blue_light);
                        // None leaves pref_weather_stars_drawable untouched, so the last image
                        // choice stays stored while stars are off.
                        editor.putBoolean("pref_checkbox_weather_stars", false);
                    }
                    updateOpacityEnabled();
                    editor.apply();
                }
            };
        }
        return selectorListener;
    }

    /**
     * Marks the blue stars as unlocked and shows their regular image.
     */
    public void unlockBlueStars() {
        // onResume reads this flag; once it is true, the next resume gives the blue tile the
        // selector listener in both branches.
        PreferenceHelper.getPreferences(getContext()).edit()
                    .putBoolean("pref_stars_enabled", true).apply();
        mImageViewStarsBlue.setImageResource(R.drawable.s_stars_blue);
        mImageViewStarsBlue.setOnClickListener(openMainListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // onCreate runs after attach, so getActivity is the host here; a host without
            // ShareAppListener fails fast with a RuntimeException.
            this.shareListener = (ShareAppListener) getActivity();
        } catch (ClassCastException exception) {
            throw new RuntimeException("Settings Activity must implement ShareAppListener " +
                    "interface");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final SharedPreferences preferences = PreferenceHelper.getPreferences(getContext());
        // This single editor is captured by the seek bar listener and reused for every progress
        // change.
        final SharedPreferences.Editor editor = preferences.edit();
        View v = inflater.inflate(R.layout.fragment_stars, container, false);
        // Binding must come before any view field is touched below.
        this.unbinder = ButterKnife.bind(this, v);

        // Progress is restored before the listener is attached, so restoring the saved value does
        // not write it back.
        mSeekBarOpacity.setProgress(preferences.getInt("pref_weather_stars_opacity",
                getResources().getInteger(R.integer.prefs_fragment_weather_stars_opacity_default)));

        mSeekBarOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each progress step is applied immediately, so preferences track the bar while
                // the user drags it.
                editor.putInt("pref_weather_stars_opacity", progress);
                editor.apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        updateOpacityEnabled();

        // With stars on, the stored id picks the tile: 14 selects Liven2, and an unknown value
        // such as 20 falls to Nebulus; with stars off, None is chosen whatever id is stored.
        boolean enabledStars = preferences.getBoolean("pref_checkbox_weather_stars", true);
        if (enabledStars) {
            int drawable = preferences.getInt("pref_weather_stars_drawable", 11);
            switch (drawable) {
                case 11:
                    selectedStars = mImageViewStarsSimple; break;
                case 12:
                    selectedStars = mImageViewStarsBlue; break;
                case 13:
                    selectedStars = mImageViewStarsNebulus; break;
                case 14:
                    selectedStars = mImageViewStarsLiven2; break;
                case 15:
                    selectedStars = mImageViewStarsLiven3; break;
                default:
                    selectedStars = mImageViewStarsNebulus; break;
            }
        }else {
            selectedStars = mImageViewStarsNone;
        }
        // Only the restored tile is given the highlight here.
        selectedStars.setBackgroundResource(android.R.color.holo_blue_light);
        scrollToView(mScrollView, selectedStars);
        // Both listeners must exist before onResume attaches them to the tiles.
        selectorListener = createSelectorListener();
        openMainListener = createOpenMainListener();
        // Runs again now that selectedStars is set, so a restored None choice disables the opacity
        // bar.
        updateOpacityEnabled();
        return v;
    }

    @Override
    public void onResume() {
        // When unlocked, every tile shows its real image and takes the selector listener.
        if(UnlockChecker.isUnlocked(getContext())) {
            // None sits at index 1 in the locked order and at index 5 in the unlocked order; the
            // index check ensures that repeated resumes do not move it again.
            if(mContainer.indexOfChild(mImageViewStarsNone) == 1)
                moveChild(mContainer, 1, 5);

            mImageViewStarsBlue.setImageResource(R.drawable.s_stars_blue);
            mImageViewStarsNebulus.setImageResource(R.drawable.s_stars_nebulus);
            mImageViewStarsLiven2.setImageResource(R.drawable.s_stars_liven2);
            mImageViewStarsLiven3.setImageResource(R.drawable.s_stars_liven3);

            mImageViewStarsSimple.setOnClickListener(selectorListener);
            mImageViewStarsBlue.setOnClickListener(selectorListener);
            mImageViewStarsNebulus.setOnClickListener(selectorListener);
            mImageViewStarsLiven2.setOnClickListener(selectorListener);
            mImageViewStarsLiven3.setOnClickListener(selectorListener);
            mImageViewStarsNone.setOnClickListener(selectorListener);
        } else {
            // Reverse of the move above, done only while None is still at index 5.
            if(mContainer.indexOfChild(mImageViewStarsNone) == 5)
                moveChild(mContainer, 5, 2);
            final SharedPreferences preferences = PreferenceHelper.getPreferences(getContext());

            // The blue tile is unlocked by this flag alone; otherwise tapping it asks the host to
            // share.
            if(preferences.getBoolean("pref_stars_enabled", false)) {
                mImageViewStarsBlue.setImageResource(R.drawable.s_stars_blue);
                mImageViewStarsBlue.setOnClickListener(selectorListener);
            } else {
                mImageViewStarsBlue.setImageResource(R.drawable.s_stars_blue_locked_share);
                mImageViewStarsBlue.setOnClickListener(createShareListener());
            }

            if(preferences.getBoolean("pref_stars_neb_unlocked", false)) {
                mImageViewStarsNebulus.setImageResource(R.drawable.s_stars_nebulus);
                mImageViewStarsNebulus.setOnClickListener(selectorListener);
            } else {
                mImageViewStarsNebulus.setImageResource(R.drawable.s_stars_nebulus_locked);
                mImageViewStarsNebulus.setOnClickListener(openMainListener);
            }

            // Liven2 and Liven3 stay locked in this branch and open MainActivity when tapped.
            mImageViewStarsLiven2.setImageResource(R.drawable.s_stars_liven2_locked);
            mImageViewStarsLiven3.setImageResource(R.drawable.s_stars_liven3_locked);

            mImageViewStarsSimple.setOnClickListener(selectorListener);
            mImageViewStarsLiven2.setOnClickListener(openMainListener);
            mImageViewStarsLiven3.setOnClickListener(openMainListener);
            mImageViewStarsNone.setOnClickListener(selectorListener);

            // A stored choice of 12 to 15 is highlighted again, although that tile may be showing
            // a locked image; 11 gets no highlight here.
            final int drawable = preferences.getInt("pref_weather_stars_drawable", 11);
            if(preferences.getBoolean("pref_checkbox_weather_stars", true)) {
                if(drawable == 12
                        || drawable == 13
                        || drawable == 14
                        || drawable == 15) {
                    highlightDrawable(drawable);
                    // getView is null until onCreateView has returned a view.
                    if (this.getView() != null) {
                        scrollToView(mScrollView, mImageViewStarsSimple);
                    }
                }
            }
        }
        super.onResume();
    }

    /**
     * Implemented by the host activity, which onCreate casts to this type.
     */
    interface ShareAppListener {
        void onShareRequested();
    }
}
