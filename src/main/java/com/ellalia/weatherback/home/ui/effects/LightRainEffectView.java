/*
 * Light rain effect screen: newInstance stores an InitialState under "initial_state_key", and
 * setupToolbar reads it back to fill the rvEffectsLightRain list with the effects and position.
 * The state is Parcelable so it can live in the fragment arguments bundle, which Android keeps
 * when it recreates the fragment.
 */
package com.ellalia.weatherback.home.ui.effects;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.home.domain.WbEffectViewModel;

import java.util.ArrayList;

import timber.log.Timber;

public class LightRainEffectView extends EffectViewBase {

    /**
     * The bundle key must match the one read in setupToolbar.
     */
    public static LightRainEffectView newInstance(InitialState initialState) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("initial_state_key", initialState);
        LightRainEffectView lightRainEffectView = new LightRainEffectView();
        lightRainEffectView.setArguments(bundle);
        return lightRainEffectView;
    }

    @BindView(R.id.rv_effects_light_rain) RecyclerView rvEffectsLightRain;

    @Override protected @LayoutRes int getLayoutId() {
        return R.layout.view_ef_light_rain;
    }

    @Override public String getEffectName() {
        return "LIGHT RAIN";
    }

    @Override protected void setupToolbar(View view) {
        super.setupToolbar(view);

        try {
            // Missing arguments or a missing state make this throw NullPointerException, which is
            // only logged, and the list is left without an adapter.
            InitialState initialState = getArguments().getParcelable("initial_state_key");
            setupRecycler(rvEffectsLightRain, initialState.position, initialState.effects);

        } catch (NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * Carries the list contents and the position into the fragment.
     */
    public static class InitialState implements Parcelable {
        int position;
        ArrayList<WbEffectViewModel> effects;

        public InitialState(int position, ArrayList<WbEffectViewModel> effects) {
            this.position = position;
            this.effects = effects;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields are written in this order and must be read in the same order by the Parcel
            // constructor; a null list is written as a marker and read back as null.
            dest.writeInt(this.position);
            dest.writeTypedList(this.effects);
        }

        protected InitialState(Parcel in) {
            this.position = in.readInt();
            this.effects = in.createTypedArrayList(WbEffectViewModel.CREATOR);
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
