/*
 * Cloud effect settings panel with two sliders, cloud intensity and global intensity, which start
 * from an InitialState passed through the arguments bundle. setupToolbar restores both slider
 * positions, then attaches listeners that keep global intensity at or below cloud intensity and
 * post each change through EventBusHelper. InitialState is the Parcelable that carries the two
 * starting values.
 */
package com.ellalia.weatherback.home.ui.effects;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.SeekBar;

import butterknife.BindView;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.home.ui.events.CloudIntensityEvent;
import com.ellalia.weatherback.home.ui.events.GlobalIntensityEvent;
import com.ellalia.weatherback.util.EventBusHelper;

import timber.log.Timber;

public class CloudEffectView extends EffectViewBase {

    /**
     * Filled by CloudEffectView_ViewBinding from the inflated layout.
     */
    @BindView(R.id.seekbar_ef_cloud_intensity) protected SeekBar seekbarEfCloudIntensity;

    @BindView(R.id.seekbar_ef_cloud_global) protected SeekBar seekbarEfGlobalIntensity;

    public static CloudEffectView newInstance(InitialState initialState) {
        Bundle bundle = new Bundle();
        // Read back under the same key in setupToolbar.
        bundle.putParcelable("initial_state_key", initialState);

        CloudEffectView fragment = new CloudEffectView();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setupToolbar(View root) {
        super.setupToolbar(root);

        try{
            // A missing arguments bundle or state raises NullPointerException, which is logged;
            // the sliders then keep their layout defaults, and the listeners below are still
            // attached.
            InitialState state = (InitialState) getArguments().getParcelable("initial_state_key");

            int cloudIntensity = state.cloudIntensity;
            int globalIntensity = state.globalIntensity;

            // Progress is set before any listener is attached, so restoring the starting values
            // posts no events.
            seekbarEfCloudIntensity.setProgress(cloudIntensity);
            seekbarEfGlobalIntensity.setProgress(globalIntensity);
        }catch(NullPointerException e){
            Timber.e(e);
        }

        //Listening changes
        seekbarEfCloudIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Lowering cloud below global drags global down with it. Example: cloud 60, global
                // 40, and the user moves cloud to 30. Global is set to 30, and its listener posts
                // GlobalIntensityEvent(30) without touching cloud, since 30 is not below 30. Then
                // CloudIntensityEvent(30) is posted here.
                if(seekbarEfGlobalIntensity.getProgress() > progress)
                    seekbarEfGlobalIntensity.setProgress(progress);
                EventBusHelper.postEvent(new CloudIntensityEvent(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { /* ignored */ }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { /* ignored */ }
        });
        seekbarEfGlobalIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Mirror rule: raising global above cloud pushes cloud up to the same value, so
                // global never exceeds cloud after a change.
                if(seekbarEfCloudIntensity.getProgress() < progress)
                    seekbarEfCloudIntensity.setProgress(progress);
                EventBusHelper.postEvent(new GlobalIntensityEvent(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { /* ignored */ }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { /* ignored */ }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_ef_cloud;
    }

    @Override
    public String getEffectName(){
        return "CLOUD";
    }

    public static class InitialState implements Parcelable {

        public InitialState(int cloudIntensity, int globalIntensity) {
            this.cloudIntensity = cloudIntensity;
            this.globalIntensity = globalIntensity;
        }

        int cloudIntensity;
        int globalIntensity;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the read order in InitialState(Parcel).
            dest.writeInt(this.cloudIntensity);
            dest.writeInt(this.globalIntensity);
        }

        protected InitialState(Parcel in) {
            this.cloudIntensity = in.readInt();
            this.globalIntensity = in.readInt();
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
