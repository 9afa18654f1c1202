/*
 * Stars effect screen: besides the effect list, it shows two seek bars and a checkbox whose
 * starting values come from the InitialState in the fragment arguments. setupToolbar first presets
 * the controls and then attaches listeners. Moving the dark or stars intensity bar posts
 * DarkOpacityEvent or StarsOpacityEvent on the event bus with the raw progress, and toggling the
 * checkbox writes WeatherPrefs. setLiveStarsEnabled and setStarsIntensityEnabled let other code
 * switch controls on or off after setup.
 */
package com.ellalia.weatherback.home.ui.effects;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.home.domain.WbEffectViewModel;
import com.ellalia.weatherback.home.ui.custom.EffectSettingCheckbox;
import com.ellalia.weatherback.home.ui.events.DarkOpacityEvent;
import com.ellalia.weatherback.home.ui.events.StarsOpacityEvent;
import com.ellalia.weatherback.settings.domain.WeatherPrefs;
import com.ellalia.weatherback.util.EventBusHelper;

import java.util.ArrayList;

import timber.log.Timber;

public class StarsEffectView extends EffectViewBase {
    public static StarsEffectView newInstance(InitialState initialState) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("initial_state_key", initialState);
        StarsEffectView effectsView = new StarsEffectView();
        effectsView.setArguments(bundle);
        return effectsView;
    }

    @BindView(R.id.rv_effects_stars) protected RecyclerView rvStars;
    @BindView(R.id.seekbar_ef_stars_stars_intensity) protected SeekBar seekbarEfStarsStarsIntensity;
    @BindView(R.id.seekbar_ef_stars_dark_intensity) protected SeekBar seekbarEfStarsDarkIntensity;
    @BindView(R.id.checkbox_live_stars) protected EffectSettingCheckbox checkboxLiveStars;

    @Override protected @LayoutRes int getLayoutId() {
        return R.layout.view_ef_stars;
    }

    @Override public String getEffectName() {
        return "STARS";
    }

    @Override protected void setupToolbar(View view) {
        super.setupToolbar(view);

        /* Preset values. */
        try {
            // If this throws NullPointerException, it is logged and the presets stop wherever they
            // got to; the listeners below are still attached.
            InitialState initialState = getArguments().getParcelable("initial_state_key");
            setupRecycler(rvStars, initialState.position, initialState.effects);
            // liveStarsEnabled gates both the stars intensity bar and the checkbox; the enabled
            // state of the dark intensity bar is not touched.
            seekbarEfStarsStarsIntensity.setEnabled(initialState.liveStarsEnabled);
            seekbarEfStarsStarsIntensity.setProgress(initialState.starsIntensity);
            checkboxLiveStars.setEnabled(initialState.liveStarsEnabled);
            // Progress is set before any listener exists, so these presets post no events.
            seekbarEfStarsDarkIntensity.setProgress(initialState.darkIntensity);

        } catch (NullPointerException e) {
            Timber.e(e);
        }

        /* Listeners. */
        seekbarEfStarsDarkIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progress is posted whether or not fromUser is true, so setProgress calls made
                // after this point also post events.
                EventBusHelper.post(new DarkOpacityEvent(progress));
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        seekbarEfStarsStarsIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                EventBusHelper.post(new StarsOpacityEvent(progress));
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        checkboxLiveStars.setOnCheckedChangeListener((buttonView, isChecked) -> {
            WeatherPrefs.setRainLive(isChecked);
        });
        // The checkbox starts from the stored WeatherPrefs.isRainLive value rather than from
        // InitialState.
        checkboxLiveStars.setChecked(WeatherPrefs.isRainLive());
    }

    /**
     * Both setters use the bound views directly, so they need to be called between binding and
     * unbind; outside that window the fields are null.
     */
    public void setLiveStarsEnabled(boolean enabled) {
        checkboxLiveStars.setEnabled(enabled);
    }

    public void setStarsIntensityEnabled(boolean enabled) {
        seekbarEfStarsStarsIntensity.setEnabled(enabled);
    }

    /**
     * Adds the checkbox flag and the two seek bar progress values to the usual position and effect
     * list.
     */
    public static class InitialState implements Parcelable {
        int position;
        ArrayList<WbEffectViewModel> effects;
        boolean liveStarsEnabled;
        int starsIntensity;
        int darkIntensity;

        public InitialState(int position, ArrayList<WbEffectViewModel> effects,
                            boolean liveStarsEnabled, int starsIntensity, int darkIntensity) {
            this.position = position;
            this.effects = effects;
            this.liveStarsEnabled = liveStarsEnabled;
            this.starsIntensity = starsIntensity;
            this.darkIntensity = darkIntensity;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.position);
            dest.writeTypedList(this.effects);
            // The boolean travels as one byte, 1 or 0, and is read back as true for any non-zero
            // byte; all five fields must be read in the order written.
            dest.writeByte(this.liveStarsEnabled ? (byte) 1 : (byte) 0);
            dest.writeInt(this.starsIntensity);
            dest.writeInt(this.darkIntensity);
        }

        protected InitialState(Parcel in) {
            this.position = in.readInt();
            this.effects = in.createTypedArrayList(WbEffectViewModel.CREATOR);
            this.liveStarsEnabled = in.readByte() != 0;
            this.starsIntensity = in.readInt();
            this.darkIntensity = in.readInt();
        }

        public static final Parcelable.Creator<InitialState> CREATOR = new Parcelable.Creator<InitialState>() {
            @Override
            public InitialState createFromParcel(Parcel source) {
                return new InitialState(source);
            }

            @Override
            public InitialState[] newArray(int size) {
                return new InitialState[size];
            }
        };
    }
}
