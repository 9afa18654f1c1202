/*
 * Thunder effect screen that receives a position and an effect list through an InitialState in its
 * arguments and shows them in rvThunder via setupRecycler, labelled "THUNDER" by getEffectName.
 * newInstance and setupToolbar share the "initial_state_key" key.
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

public class ThunderEffectView extends EffectViewBase {
    public static ThunderEffectView newInstance(InitialState initialState) {
        Bundle bundle = new Bundle();
        // Storing the state in the arguments rather than in a field keeps it available when
        // Android recreates the fragment from its arguments.
        bundle.putParcelable("initial_state_key", initialState);
        ThunderEffectView effectsView = new ThunderEffectView();
        effectsView.setArguments(bundle);
        return effectsView;
    }

    @BindView(R.id.rv_effects_thunder) protected RecyclerView rvThunder;

    @Override protected @LayoutRes int getLayoutId() {
        return R.layout.view_ef_thunder;
    }

    @Override public String getEffectName() {
        return "THUNDER";
    }

    @Override protected void setupToolbar(View view) {
        super.setupToolbar(view);

        try {
            // A null arguments bundle or a null state throws NullPointerException; it is logged,
            // and setup stops before the adapter is set.
            InitialState initialState = getArguments().getParcelable("initial_state_key");
            setupRecycler(rvThunder, initialState.position, initialState.effects);

        } catch (NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * Parcelable holder for the thunder list's starting data.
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
            // Order matters: the Parcel constructor reads the int first and then the typed list.
            dest.writeInt(this.position);
            dest.writeTypedList(this.effects);
        }

        protected InitialState(Parcel in) {
            this.position = in.readInt();
            // Elements are rebuilt with WbEffectViewModel.CREATOR; a list written as null comes
            // back null.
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
