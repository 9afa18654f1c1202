/*
 * A clickable text span that hands its URL to IntentNavigator when tapped and draws in a colour
 * read from a resource.
 */
package com.ellalia.weatherback.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ellalia.weatherback.util.IntentNavigator;

/**
 * A link in text: drawn in the given colour, opens its address when tapped.
 */
public class LinkSpan extends ClickableSpan {

    private final String url;
    private final Context context;
    private final int colorRes;

    public LinkSpan(String url, Context context, int colorRes) {
        this.url = url;
        this.context = context;
        this.colorRes = colorRes;
    }

    @Override
    public void onClick(View widget) {
        // The stored Context, not the widget's, is used to open the URL.
        IntentNavigator.openUrl(context, url);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // The superclass applies the default link style; the colour is then overridden and looked
        // up on every redraw, so it follows resource changes.
        super.updateDrawState(paint);
        paint.setColor(ContextCompat.getColor(context, colorRes));
    }
}
