/*
 * Sun effect screen holding two horizontal lists, one for sun effects and one for dust effects,
 * each with its own position. Unlike the single-list screens it uses setupNamedRecycler and passes
 * the fixed types "SUN" and "DUST" instead of getEffectName, though "SUN" matches getEffectName
 * here. The state travels through the fragment arguments as in the other screens.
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
import java.util.List;

import timber.log.Timber;

public class SunEffectsView extends EffectViewBase {
    public static SunEffectsView newInstance(InitialState initialState) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("initial_state_key", initialState);
        SunEffectsView sunEffectsView = new SunEffectsView();
        sunEffectsView.setArguments(bundle);
        return sunEffectsView;
    }
    
    @BindView(R.id.rv_sun_effects) protected RecyclerView rvSunEffects;
    @BindView(R.id.rv_dust_effects) protected RecyclerView rvDustEffects;

    @Override protected @LayoutRes int getLayoutId() {
        return R.layout.view_ef_sun;
    }

    @Override public String getEffectName() {
        return "SUN";
    }

    @Override protected void setupToolbar(View view) {
        super.setupToolbar(view);
        try {
            InitialState initialState = getArguments().getParcelable("initial_state_key");
            // A null bundle or null state throws NullPointerException either here or inside
            // loadEffects; it is caught and logged here, and both lists are left without adapters.
            loadEffects(initialState);
        } catch (NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * The casts need the lists to be ArrayList instances. After unparceling they are, since
     * createTypedArrayList returns ArrayList, but a List of another type passed to the constructor
     * throws ClassCastException, which the catch above does not handle.
     */
    private void loadEffects(InitialState initialState) {
        setupNamedRecycler(rvSunEffects, initialState.sunPosition, (ArrayList<WbEffectViewModel>) initialState.sunEffects, "SUN");
        setupNamedRecycler(rvDustEffects, initialState.dustPosition, (ArrayList<WbEffectViewModel>) initialState.dustEffects, "DUST");
    }

    /**
     * Keeps separate positions for the sun and dust lists.
     */
    public static class InitialState implements Parcelable {
        int sunPosition;
        List<WbEffectViewModel> sunEffects;
        int dustPosition;
        List<WbEffectViewModel> dustEffects;

        public InitialState(int sunPosition, List<WbEffectViewModel> sunEffects, int dustPosition, List<WbEffectViewModel> dustEffects) {
            this.sunPosition = sunPosition;
            this.sunEffects = sunEffects;
            this.dustPosition = dustPosition;
            this.dustEffects = dustEffects;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written as sunPosition, sunEffects, dustPosition, dustEffects; the Parcel
            // constructor reads in exactly this order, so a new field must be added at the same
            // place in both.
            dest.writeInt(this.sunPosition);
            dest.writeTypedList(this.sunEffects);
            dest.writeInt(this.dustPosition);
            dest.writeTypedList(this.dustEffects);
        }

        protected InitialState(Parcel in) {
            this.sunPosition = in.readInt();
            this.sunEffects = in.createTypedArrayList(WbEffectViewModel.CREATOR);
            this.dustPosition = in.readInt();
            this.dustEffects = in.createTypedArrayList(WbEffectViewModel.CREATOR);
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
