/*
 * Cold effect settings panel holding two effect lists, one for snow and one for ice, each shown in
 * its own RecyclerView. An InitialState from the arguments bundle supplies both lists and their
 * selected positions. setupToolbar hands each list to setupNamedRecycler with the name string COLD
 * or ICE. The InitialState Parcelable writes and reads its lists and positions in a fixed order.
 */
package com.ellalia.weatherback.home.ui.effects;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.home.domain.WbEffectViewModel;

import java.util.ArrayList;

import timber.log.Timber;

public class ColdEffectView extends EffectViewBase {

    @BindView(R.id.rv_effects_snow) RecyclerView rvEffectsSnow;
    @BindView(R.id.rv_effects_ice) RecyclerView rvEffectsIce;

    public static ColdEffectView newInstance(InitialState initialState) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("initial_state_key", initialState);

        ColdEffectView fragment = new ColdEffectView();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setupToolbar(View root) {
        super.setupToolbar(root);
        try{
            // If the arguments or the state are missing, the NullPointerException is logged and
            // neither recycler is set up.
            InitialState state = (InitialState) getArguments().getParcelable("initial_state_key");

            // Snow uses the cold list and position with the name COLD; ice uses its own list and
            // position with the name ICE.
            setupNamedRecycler(rvEffectsSnow, state.coldSelectedPosition, state.coldEffects, "COLD");
            setupNamedRecycler(rvEffectsIce, state.iceSelectedPosition, state.iceEffects, "ICE");
        }catch(NullPointerException e){
            Timber.e(e);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_ef_cold;
    }

    @Override
    public String getEffectName(){
        return "COLD";
    }

    public static class InitialState implements Parcelable{

        public InitialState(ArrayList<WbEffectViewModel> coldEffects, ArrayList<WbEffectViewModel> iceEffects, int coldSelectedPosition, int iceSelectedPosition) {
            // Lists are stored by reference, not copied.
            this.coldEffects = coldEffects;
            this.iceEffects = iceEffects;
            this.coldSelectedPosition = coldSelectedPosition;
            this.iceSelectedPosition = iceSelectedPosition;
        }

        ArrayList<WbEffectViewModel> coldEffects;
        ArrayList<WbEffectViewModel> iceEffects;
        int coldSelectedPosition, iceSelectedPosition;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here (cold list, ice list, cold position, ice position) must match
            // InitialState(Parcel); WbEffectViewModel.CREATOR rebuilds each element on read.
            dest.writeTypedList(this.coldEffects);
            dest.writeTypedList(this.iceEffects);
            dest.writeInt(this.coldSelectedPosition);
            dest.writeInt(this.iceSelectedPosition);
        }

        protected InitialState(Parcel in) {
            this.coldEffects = in.createTypedArrayList(WbEffectViewModel.CREATOR);
            this.iceEffects = in.createTypedArrayList(WbEffectViewModel.CREATOR);
            this.coldSelectedPosition = in.readInt();
            this.iceSelectedPosition = in.readInt();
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
