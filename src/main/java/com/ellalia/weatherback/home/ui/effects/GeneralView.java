/*
 * General settings panel combining a shuffle prompt, a scale slider, a wipe-fog checkbox and an
 * invite image; it also implements EffectsView so outside code can update the checkbox and the
 * shuffle text. setupToolbar reads an InitialState from the arguments bundle and binds its values
 * and listeners through bindState. It then makes both shuffle texts post a shuffle event and the
 * slider post scale changes. Which event the checkbox posts depends on whether the invite image is
 * visible, and every event goes through EventBusHelper.
 */
package com.ellalia.weatherback.home.ui.effects;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.home.EffectsView;
import com.ellalia.weatherback.home.ui.custom.EffectSettingCheckbox;
import com.ellalia.weatherback.home.ui.events.WipeUnlockClickEvent;
import com.ellalia.weatherback.home.ui.events.ScaleAdjustEvent;
import com.ellalia.weatherback.home.ui.events.ShuffleEffectsClickEvent;
import com.ellalia.weatherback.home.ui.events.WipeRainCheckboxEvent;
import com.ellalia.weatherback.util.EventBusHelper;

import timber.log.Timber;

public class GeneralView extends EffectViewBase implements EffectsView{

    @BindView(R.id.tv_ef_general_shuffle_title) protected TextView tvEfGeneralShuffleTitle;
    @BindView(R.id.tv_ef_general_shuffle_message) protected TextView tvEfGeneralShuffleMessage;
    @BindView(R.id.seekBar_ef_general_scale) protected SeekBar seekBarEfGeneralScale;
    @BindView(R.id.checkbox_ef_general_wipe_fog) protected EffectSettingCheckbox checkboxEfGeneralWipeFog;
    @BindView(R.id.iv_ef_general_invite) protected ImageView inviteView;

    public static GeneralView newInstance(InitialState initialState) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("initial_state_key", initialState);

        GeneralView fragment = new GeneralView();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets each widget's value before attaching the checkbox listener, so restoring wipeFogChecked
     * posts nothing.
     */
    private void bindState(InitialState state){
        tvEfGeneralShuffleMessage.setText(state.shuffleMessage);
        seekBarEfGeneralScale.setProgress(state.scale);
        inviteView.setVisibility(visibilityOf(state.inviteVisible));
        checkboxEfGeneralWipeFog.setChecked(state.wipeFogChecked);

        // With the invite visible, both the checkbox and the invite image post
        // WipeUnlockClickEvent, whichever way the box is toggled. Otherwise the checkbox posts
        // WipeRainCheckboxEvent on each change. Neither event carries the checked state.
        if(state.inviteVisible){
            checkboxEfGeneralWipeFog.setOnCheckedChangeListener((v, isChecked) ->
                EventBusHelper.postMessage(new WipeUnlockClickEvent()));
            inviteView.setOnClickListener(v ->
                EventBusHelper.postMessage(new WipeUnlockClickEvent()));
        }else{
            checkboxEfGeneralWipeFog.setOnCheckedChangeListener((v, isChecked) ->
                EventBusHelper.postMessage(new WipeRainCheckboxEvent()));
        }
    }

    @Override
    public void setEffectsEnabled(boolean enable){
        // Runs after bindState has attached the checkbox listener, so a change here posts
        // whichever event bindState chose; setting the same state again posts nothing.
        checkboxEfGeneralWipeFog.setChecked(enable);
    }

    @Override
    public void setEffectName(String effectName){
        tvEfGeneralShuffleMessage.setText(effectName);
    }

    @Override
    protected void setupToolbar(View root) {
        super.setupToolbar(root);

        try{
            // If the arguments or the state are missing, the NullPointerException is logged and
            // bindState is skipped, leaving the checkbox with no listener; the shuffle and scale
            // listeners below are still attached.
            InitialState state = (InitialState) getArguments().getParcelable("initial_state_key");

            bindState(state);
        }catch(NullPointerException e){
            Timber.e(e);
        }

        // Title and message share one listener, so tapping either posts the same
        // ShuffleEffectsClickEvent.
        View.OnClickListener nextListener = (v) -> EventBusHelper.postMessage(new ShuffleEffectsClickEvent());
        tvEfGeneralShuffleMessage.setOnClickListener(nextListener);
        tvEfGeneralShuffleTitle.setOnClickListener(nextListener);

        // Every progress change, including a programmatic setProgress, posts a ScaleAdjustEvent.
        seekBarEfGeneralScale.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                EventBusHelper.postEvent(new ScaleAdjustEvent(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { /* ignored */ }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { /* ignored */ }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_ef_general;
    }

    @Override
    public String getEffectName(){
        return "GENERAL";
    }

    public static class InitialState implements Parcelable{
        public InitialState(String shuffleMessage, int scale, boolean inviteVisible, boolean wipeFogChecked) {
            this.shuffleMessage = shuffleMessage;
            this.scale = scale;
            this.inviteVisible = inviteVisible;
            this.wipeFogChecked = wipeFogChecked;
        }

        String shuffleMessage;
        /**
         * Starting progress for the scale slider; it is applied before the slider's listener
         * exists, so it posts no ScaleAdjustEvent.
         */
        int scale;
        boolean inviteVisible;
        boolean wipeFogChecked;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Booleans are written as one byte each and read back as true when nonzero; field
            // order must match InitialState(Parcel).
            dest.writeString(this.shuffleMessage);
            dest.writeInt(this.scale);
            dest.writeByte(inviteVisible ? (byte) 1 : (byte) 0);
            dest.writeByte(wipeFogChecked ? (byte) 1 : (byte) 0);
        }

        protected InitialState(Parcel in) {
            this.shuffleMessage = in.readString();
            this.scale = in.readInt();
            this.inviteVisible = in.readByte() != 0;
            this.wipeFogChecked = in.readByte() != 0;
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
