/*
 * Tile view that shows an effect's title in a chosen color above an image. All three values come
 * from XML attributes that the constructor reads before initView inflates the layout and applies
 * them. No method changes the title or image after construction.
 */
package com.ellalia.weatherback.unlock_effects.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ellalia.weatherback.R;

public class LockedEffectView extends ConstraintLayout {

    private String effectTitle;
    private int titleColor;
    private int imageResId;

    public LockedEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LockedEffectView, 0, 0);

        try {
            effectTitle = a.getString(R.styleable.LockedEffectView_leTitle);
            // If leTitleColor is not set, the title color falls back to the white color resource.
            titleColor = a.getColor(R.styleable.LockedEffectView_leTitleColor, androidx.core.content.ContextCompat.getColor(getContext(), R.color.white));
            // 0 is the "no resource" value returned when leImage is absent.
            imageResId = a.getResourceId(R.styleable.LockedEffectView_leImage, 0);
        } finally {
            a.recycle();
        }
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_locked_effect_old, this);

        final TextView titleTextView = findViewById(R.id.tv_locked_effect_effect_title);
        titleTextView.setText(effectTitle);
        titleTextView.setTextColor(titleColor);

        final ImageView effectImageView = findViewById(R.id.iv_locked_effect_effect_image);
        // The image is set directly first and then loaded again through Glide into the same view,
        // so Glide's result replaces it when the load finishes.
        effectImageView.setImageResource(imageResId);
        com.bumptech.glide.Glide.with(this).load(imageResId).into(effectImageView);

        requestLayout();
        invalidate();
    }
}
