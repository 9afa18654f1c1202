/*
 * Compound view for one settings row: it reads a title, a value and a divider flag from its XML
 * attributes, inflates its row layout into itself and fills in the title and value text. After
 * that, callers change only the value, through setValueText. A click listener set on this view
 * goes to both the value text and the layout's root row.
 */
package com.ellalia.weatherback.settings.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ellalia.weatherback.R;

public class SettingItemView extends CoordinatorLayout {

    private String title;
    private String value;
    private boolean showDivider;
    private TextView valueView;

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context
                .getTheme()
                .obtainStyledAttributes(
                        attrs,
                        R.styleable.SettingItemView,
                        0, 0);

        // The divider shows when the attribute is absent.
        try {
            title = a.getString(R.styleable.SettingItemView_siTitle);
            value = a.getString(R.styleable.SettingItemView_siValue);
            showDivider = a.getBoolean(R.styleable.SettingItemView_siWithDivider, true);
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            a.recycle();
        }

        // Runs only after the attributes are read, because initView copies title, value and
        // showDivider into the inflated children.
        initView(context);
    }

    private void initView(Context context) {
        ViewGroup.inflate(context, R.layout.view_setting_item, this);

        TextView titleView = findViewById(R.id.tv_setting_item_title);
        valueView = findViewById(R.id.tv_setting_item_value);
        ImageView dividerView = findViewById(R.id.iv_setting_item_divider);

        titleView.setText(title);
        valueView.setText(value);
        if (!showDivider) {
            // INVISIBLE rather than GONE keeps the divider's space in the layout, so row height is
            // the same with or without it.
            dividerView.setVisibility(View.INVISIBLE);
        }
        invalidate();
        requestLayout();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // valueView is assigned in initView during construction, so it is set before any caller
        // can reach this method.
        valueView.setOnClickListener(l);
        findViewById(R.id.cl_settings_item_root).setOnClickListener(l);
    }

    public void setValueText(String text) {
        this.value = text;
        valueView.setText(value);

        invalidate();
        requestLayout();
    }
}
