/*
 * Header view for a group of settings: it reads the group title from the sgTitle XML attribute,
 * inflates its layout into itself and shows the title in that layout's text view.
 */
package com.ellalia.weatherback.settings.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ellalia.weatherback.R;

public class SettingsGroupTitleView extends CoordinatorLayout {

    private String title;
    private TextView titleView;

    public SettingsGroupTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context
                .getTheme()
                .obtainStyledAttributes(
                        attrs,
                        R.styleable.SettingsGroupTitleView,
                        0, 0);

        try {
            title = a.getString(R.styleable.SettingsGroupTitleView_sgTitle);
        } finally {
            // Recycling in finally returns the TypedArray even if getString throws.
            a.recycle();
        }

        // initView needs the title already read, so it runs after the attribute block.
        initView(context);
    }

    private void initView(Context context) {
        ViewGroup.inflate(context, R.layout.view_custom_group_settings, this);

        titleView = findViewById(R.id.tv_settings_group_title);
        titleView.setText(title);

        invalidate();
        requestLayout();
    }
}
