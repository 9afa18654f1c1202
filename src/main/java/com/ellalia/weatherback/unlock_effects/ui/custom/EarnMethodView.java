/*
 * Compound row view that reads a title, summary, points string and divider flag from XML
 * attributes, inflates its own layout into itself and copies those values into the child views.
 * The constructor must store the attributes before initView runs, because initView reads those
 * fields. Later setters write straight to the children and leave the stored fields unchanged.
 * Clicks are routed to the root, title and summary children rather than to this layout itself.
 */
package com.ellalia.weatherback.unlock_effects.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ellalia.weatherback.R;

public class EarnMethodView extends ConstraintLayout {

    private TextView titleView;
    private TextView summaryView;
    private PointsView pointsView;
    private ImageView dividerView;
    private ImageView doneIcon;
    private String titleText;
    private String summaryText;
    private String pointsText;
    private boolean showDivider;

    public EarnMethodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EarnMethodView, 0, 0);

        try {
            titleText = a.getString(R.styleable.EarnMethodView_emTitle);
            summaryText = a.getString(R.styleable.EarnMethodView_emSummary);
            pointsText = a.getString(R.styleable.EarnMethodView_emValue);
            // The divider is shown unless the attribute is present and false.
            showDivider = a.getBoolean(R.styleable.EarnMethodView_emDivider, true);
        } finally {
            a.recycle();
        }
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root adds the layout's views as children, so the findViewById
        // calls below search inside this view.
        inflate(context, R.layout.view_earn_method, this);

        titleView = findViewById(R.id.tv_earn_method_title);
        summaryView = findViewById(R.id.tv_earn_method_summary);
        pointsView = findViewById(R.id.points_earn_method);
        dividerView = findViewById(R.id.divider_earn_method);
        doneIcon = findViewById(R.id.iv_earn_method_done);

        titleView.setText(titleText);
        summaryView.setText(summaryText);
        pointsView.setPoints(pointsText);

        if(!showDivider)
            dividerView.setVisibility(INVISIBLE);

        requestLayout();
        invalidate();
    }

    @Override
    public void setClickable(boolean isClickable) {
        titleView.setClickable(isClickable);
        summaryView.setClickable(isClickable);
        findViewById(R.id.cl_earn_method_root).setClickable(isClickable);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The text views are made clickable so that taps on them reach the same listener as taps
        // on the root child.
        titleView.setClickable(true);
        summaryView.setClickable(true);

        findViewById(R.id.cl_earn_method_root).setOnClickListener(l);
        titleView.setOnClickListener(l);
        summaryView.setOnClickListener(l);
        invalidate();
    }

    public void setPointsText(String pointsText) {
        pointsView.setPoints(pointsText);
        invalidate();
    }

    public void setSummaryView(String summaryText) {
        this.summaryView.setText(summaryText);
        invalidate();
    }

    public void setTitleView(String title) {
        titleView.setText(title);
        invalidate();
    }

    public void showDoneIcon(){
        // There is no matching hide method, so once shown the icon stays visible for the life of
        // this view.
        doneIcon.setVisibility(VISIBLE);
        invalidate();
    }
}
