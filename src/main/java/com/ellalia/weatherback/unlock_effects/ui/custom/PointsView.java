/*
 * Circle badge that shows a points string. The constructor reads pvPoints from XML, inflates the
 * circle layout into itself and shows the text. setPoints later replaces both the stored string
 * and the text on screen.
 */
package com.ellalia.weatherback.unlock_effects.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ellalia.weatherback.R;

public class PointsView extends CoordinatorLayout {

    private TextView countView;
    private String pointsText;

    public PointsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PointsView, 0, 0);

        try {
            pointsText = a.getString(R.styleable.PointsView_pvPoints);
        } finally {
            a.recycle();
        }
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_points_circle, this);

        countView = findViewById(R.id.tv_points_count);
        countView.setText(pointsText);

        requestLayout();
        invalidate();
    }

    public void setPoints(String pointsText) {
        // EarnMethodView calls this from its constructor and setter, so its value replaces any
        // pvPoints given in XML.
        this.pointsText = pointsText;
        countView.setText(pointsText);
        invalidate();
    }
}
