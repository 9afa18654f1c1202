/*
 * Dialog that shows the most recent wallpaper as a thumbnail and offers a browse button. Tapping
 * browse posts a WallpaperBrowseEvent(true) on the event bus and then closes the dialog. The two
 * image fields are filled by the generated binding class before onViewCreated uses them.
 */
package com.ellalia.weatherback.home.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import butterknife.BindView;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.base.BaseDialogFragment;
import com.ellalia.weatherback.common.util.EventBusHelper;
import com.ellalia.weatherback.common.util.WallpaperUtils;
import com.ellalia.weatherback.home.ui.events.WallpaperBrowseEvent;
import com.bumptech.glide.Glide;

public class ChangeWallpaperView extends BaseDialogFragment {

    /**
     * Attaches an empty Bundle, so getArguments() returns a non-null object even though no
     * arguments are passed.
     */
    public static ChangeWallpaperView newInstance() {
        Bundle args = new Bundle();
        ChangeWallpaperView fragment = new ChangeWallpaperView();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Not private, because ChangeWallpaperView_ViewBinding assigns these fields directly from the
     * same package.
     */
    @BindView(R.id.iv_change_wp_browse) protected ImageView ivBrowseView;
    @BindView(R.id.iv_change_wp_most_recent) protected ImageView ivChangeWpMostRecent;

    @Override protected int getLayoutId() {
        return R.layout.dialog_change_wallpaper;
    }

    @Override protected void onViewCreated(View view) {
        // getDialog() is null when the fragment is not shown as a dialog, so the window styling is
        // skipped in that case.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        super.onViewCreated(view);
        ivBrowseView.setOnClickListener(this::onBrowseClicked);
        // Glide.with(this) ties the image load to this fragment's lifecycle.
        Glide.with(this).load(WallpaperUtils.getMostRecentWallpaper(getContext())).into(ivChangeWpMostRecent);
    }

    final void onBrowseClicked(View view) {
        EventBusHelper.post(new WallpaperBrowseEvent(true));
        dismiss();
    }
}
