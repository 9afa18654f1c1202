/*
 * Binds the preview fragment's six view fields to views of its layout by id and type, and sets
 * them back to null on unbind.
 */
package com.ellalia.weatherback.home.ui;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;

public class HomePreviewView_ViewBinding implements Unbinder {
    /**
     * Null after unbind; a second unbind throws because of it.
     */
    private HomePreviewView target;

    public HomePreviewView_ViewBinding(HomePreviewView target, View source) {
        this.target = target;

        // Each required lookup throws when the id is absent or the view has another type.
        target.root = Utils.findRequiredViewAsType(source, R.id.cl_home_preview, "field 'root'", ConstraintLayout.class);
        target.glSurfaceView = Utils.findRequiredViewAsType(source, R.id.gl_home_preview, "field 'glSurfaceView'", GLSurfaceView.class);
        target.ivPreviewClickable = Utils.findRequiredViewAsType(source, R.id.iv_home_preview_clickable, "field 'ivPreviewClickable'", ImageView.class);
        target.guidelineBottom = Utils.findRequiredViewAsType(source, R.id.guideline_bottom_clickable, "field 'guidelineBottom'", Guideline.class);
        target.guidelineTop = Utils.findRequiredViewAsType(source, R.id.guideline_top_clickable, "field 'guidelineTop'", Guideline.class);
        target.guidelineRight = Utils.findRequiredViewAsType(source, R.id.guideline_right_clickable, "field 'guidelineRight'", Guideline.class);
    }

    @Override
    public void unbind() {
        HomePreviewView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Clearing target before the fields means the guard above stops any repeat call.
        this.target = null;

        // setFullscreen reads ivPreviewClickable and the guidelines, so it must not run once these
        // are cleared.
        target.root = null;
        target.glSurfaceView = null;
        target.ivPreviewClickable = null;
        target.guidelineBottom = null;
        target.guidelineTop = null;
        target.guidelineRight = null;
    }
}
