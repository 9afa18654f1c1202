/*
 * Dialog that shows a title and one radio row per option, and reports the tapped option over the
 * event bus. newInstance packs the title, tag and options into the arguments. initViews unpacks
 * them, inflates a row for each option into optionsContainer and wires the clicks. A tap posts a
 * StringPairSettingEvent with the tag and the option's text, and whatever receives that event acts
 * on it. This class dismisses itself only through the cancel view.
 */
package com.ellalia.weatherback.settings.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.base.BaseDialogFragment;
import com.ellalia.weatherback.util.EventBusHelper;
import com.ellalia.weatherback.settings.ui.custom.ListSettingOptionViewModel;
import com.ellalia.weatherback.settings.ui.events.StringPairSettingEvent;

import java.util.ArrayList;

import timber.log.Timber;

public class ListSettingView extends BaseDialogFragment {

    @BindView(R.id.tv_list_setting_title) protected TextView titleView;
    @BindView(R.id.ll_list_setting_options_container) protected LinearLayout optionsContainer;
    @BindView(R.id.tv_list_setting_cancel) protected TextView cancelView;

    /**
     * titleKey is shown as literal text, not looked up as a resource. tag is echoed back in every
     * event, tying the choice to its setting.
     */
    public static ListSettingView newInstance(String titleKey, ArrayList<ListSettingOptionViewModel> options, String tag) {

        Bundle args = new Bundle();
        // Store the data
        args.putString("title_key", titleKey);
        args.putString("tag_key", tag);
        args.putParcelableArrayList("options_key", options);

        ListSettingView fragment = new ListSettingView();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // A NullPointerException anywhere in this block, such as from missing arguments or unbound
        // views, is logged. The dialog is then left partly built, with whatever rows were added
        // before the failure.
        try {
            String tag = getArguments().getString("tag_key");
            String titleKey = getArguments().getString("title_key");
            ArrayList<ListSettingOptionViewModel> options = getArguments().getParcelableArrayList("options_key");


            titleView.setText(titleKey);

            for (ListSettingOptionViewModel item : options) {
                // attachToRoot is false, so each row is added explicitly at the end of the loop.
                View optionView = LayoutInflater.from(getContext()).inflate(R.layout.custom_right_radio_button, optionsContainer, false);

                TextView textView = optionView.findViewById(R.id.tv_custom_right_radio_text);
                RadioButton radioButton = optionView.findViewById(R.id.rd_custom_right_radio_button);

                textView.setText(item.getText());
                // The checked state is set only here, from isSelected. Nothing in this class
                // updates the other rows when one is tapped.
                radioButton.setChecked(item.isSelected());

                View.OnClickListener onClickListener = v -> {
                    // item and tag are captured per iteration, so each row posts its own text.
                    EventBusHelper.postEvent(new StringPairSettingEvent(tag, item.getText()));
                };

                // The same listener goes on the row, its text and its radio button, so a tap on
                // any of them posts the event.
                optionView.setOnClickListener(onClickListener);
                textView.setOnClickListener(onClickListener);
                radioButton.setOnClickListener(onClickListener);

                optionsContainer.addView(optionView);
            }

            cancelView.setOnClickListener(v -> ListSettingView.this.onCancelClick(v));


        } catch (NullPointerException ex) {
            Timber.e(ex);

        }

    }

    /**
     * Closes the dialog without posting any event.
     */
    private void onCancelClick(View view) {

            ListSettingView.this.dismiss();
    }


    @Override protected int getLayoutId() {
        return R.layout.view_list_setting;
    }
}
