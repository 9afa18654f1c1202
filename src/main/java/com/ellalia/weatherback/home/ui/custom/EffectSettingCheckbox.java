/*
 * Compound settings row: a title, an optional summary and a checkbox are inflated into this
 * layout, and a tap anywhere on the root row flips the checkbox. Title and summary come from the
 * ecTitle and ecSummary XML attributes, which the constructor reads before the child views are
 * inflated. Checked-state changes, whether from taps or from setChecked, reach the listener passed
 * to setOnCheckedChangeListener.
 */
package com.ellalia.weatherback.home.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ellalia.weatherback.R;

public class EffectSettingCheckbox extends CoordinatorLayout {

    private String title;
    private String summary;

    private TextView titleView;
    private TextView summaryView;
    private CheckBox checkBox;

    private OnClickListener rootClickListener;

    public EffectSettingCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EffectSettingCheckbox, 0, 0);

        try {
            this.title = attributes.getString(R.styleable.EffectSettingCheckbox_ecTitle);
            this.summary = attributes.getString(R.styleable.EffectSettingCheckbox_ecSummary);
        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            attributes.recycle();
        }

        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.custom_effect_checkbox, this);

        titleView = this.findViewById(R.id.tv_effect_checkbox_title);
        summaryView = this.findViewById(R.id.tv_effect_checkbox_summary);
        checkBox = this.findViewById(R.id.checkBox_effect_enabled);

        titleView.setText(title);
        // A missing or empty summary hides the view entirely, so it takes no space.
        if (summary == null || summary.isEmpty()) {
            summaryView.setVisibility(View.GONE);
        } else {
            summaryView.setText(summary);
        }

        // Kept in a field so setEnabled can detach the same listener and later reattach it.
        rootClickListener = this::toggleCheckBox;
        this.findViewById(R.id.cl_effect_checkbox_root)
                .setOnClickListener(rootClickListener);

        invalidate();
        requestLayout();
    }

    private void toggleCheckBox(View v) {
        checkBox.setChecked(!checkBox.isChecked());
        invalidate();
    }

    public void setChecked(boolean isChecked) {
        checkBox.setChecked(isChecked);
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        titleView.setEnabled(enabled);
        summaryView.setEnabled(enabled);
        checkBox.setEnabled(enabled);
        // Disabling also unchecks the box, which fires the checked-change listener if it was
        // checked. Enabling keeps the current state, so a row that was disabled comes back
        // unchecked.
        checkBox.setChecked(enabled && checkBox.isChecked());
        this.findViewById(R.id.cl_effect_checkbox_root)
                .setOnClickListener(enabled ? rootClickListener : null);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkBox.setOnCheckedChangeListener(listener);
    }

}
