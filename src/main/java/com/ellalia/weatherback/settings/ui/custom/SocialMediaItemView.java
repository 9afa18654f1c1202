/*
 * Row for one social media entry: an icon, a label and an optional divider, all taken from XML
 * attributes when the view is inflated. The constructor reads the attributes, then initView
 * inflates the row layout into this view, hides the divider unless it was requested and loads the
 * icon resource with Glide.
 */
package com.ellalia.weatherback.settings.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ellalia.weatherback.R;
import com.bumptech.glide.Glide;

public class SocialMediaItemView extends CoordinatorLayout {

    private int iconResId;
    private ImageView iconView;
    private String text;
    private TextView titleView;
    private boolean showDivider;
    private ImageView dividerView;

    public SocialMediaItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context
                .getTheme()
                .obtainStyledAttributes(
                        attrs,
                        R.styleable.SocialMediaItemView,
                        0, 0);

        // The divider is hidden unless set, and an icon id of 0 means none was given.
        try {
            iconResId = a.getResourceId(R.styleable.SocialMediaItemView_smIcon, 0);
            text = a.getString(R.styleable.SocialMediaItemView_smText);
            showDivider = a.getBoolean(R.styleable.SocialMediaItemView_smShowDivider, false);
        } finally {
            a.recycle();
        }

        initView(context);
    }

    private void initView(Context context) {
        ViewGroup.inflate(context, R.layout.view_social_media_item, this);

        iconView = findViewById(R.id.iv_social_media_icon);
        titleView = findViewById(R.id.tv_social_media_title);
        dividerView = findViewById(R.id.iv_social_media_divider);

       if ( !showDivider) {
            // GONE removes the divider from the layout entirely, so the row keeps no space for it.
            dividerView.setVisibility(GONE);
        }
        // Glide loads the drawable resource by its id into the icon view, scoped to the given
        // context.
        Glide.with(context)
                .load(iconResId)
                .into(iconView);
        titleView.setText(text);
        requestLayout();
        invalidate();
    }

}
