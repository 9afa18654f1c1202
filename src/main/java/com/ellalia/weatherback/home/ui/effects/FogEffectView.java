/*
 * Fog effect settings panel showing one effect list in a RecyclerView. newInstance stores an
 * InitialState in the arguments bundle, and setupToolbar reads it back and passes its list and
 * selected position to setupRecycler. InitialState parcels the position before the list and reads
 * them back in that order.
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

public class FogEffectView extends EffectViewBase {

    @BindView(R.id.rv_effects_fog) protected RecyclerView rvEffectsFog;

    public static FogEffectView newInstance(InitialState initialState) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("initial_state_key", initialState);

        FogEffectView fragment = new FogEffectView();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setupToolbar(View root) {
        super.setupToolbar(root);
        try{
            // A missing bundle or state raises NullPointerException, which is logged, and the
            // recycler is left without setup.
            InitialState state = (InitialState) getArguments().getParcelable("initial_state_key");

            setupRecycler(rvEffectsFog, state.selectedPosition, state.effects);
        }catch(NullPointerException e){
            Timber.e(e);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_ef_fog;
    }

    @Override
    public String getEffectName(){
        return "FOG";
    }

    public static class InitialState implements Parcelable{

        public InitialState(int selectedPosition, ArrayList<WbEffectViewModel> effects) {
            this.selectedPosition = selectedPosition;
            // The list reference is kept as given, not copied.
            this.effects = effects;
        }

        int selectedPosition;
        ArrayList<WbEffectViewModel> effects;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Position is written first, then the list; InitialState(Parcel) must read them in
            // this same order.
            dest.writeInt(this.selectedPosition);
            dest.writeTypedList(this.effects);
        }

        protected InitialState(Parcel in) {
            this.selectedPosition = in.readInt();
            this.effects = in.createTypedArrayList(WbEffectViewModel.CREATOR);
        }

        public static final Creator<InitialState> CREATOR = new Creator<InitialState>() {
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
