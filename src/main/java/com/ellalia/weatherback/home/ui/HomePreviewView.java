/*
 * Fragment that shows a preview through a GLSurfaceView drawn by a PreviewRenderer, with a
 * clickable image over it whose taps go out as PreviewClickEvent. The renderer is created in
 * setupToolbar, started shortly after each resume, paused on pause and released on destroy.
 * setFullscreen moves the clickable area between the whole layout and a box bounded by guidelines
 * by rewriting its constraints.
 */
package com.ellalia.weatherback.home.ui;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;

import butterknife.BindView;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.base.BaseActivity;
import com.ellalia.weatherback.base.BaseFragment;
import com.ellalia.weatherback.home.PreviewView;
import com.ellalia.weatherback.home.ui.events.PreviewClickEvent;
import com.ellalia.weatherback.render.PreviewRenderer;
import com.ellalia.weatherback.util.EventBusHelper;

import timber.log.Timber;

public class HomePreviewView extends BaseFragment implements PreviewView {
    @BindView(R.id.gl_home_preview)
    protected GLSurfaceView glSurfaceView;
    @BindView(R.id.cl_home_preview)
    protected ConstraintLayout root;
    @BindView(R.id.iv_home_preview_clickable)
    protected ImageView ivPreviewClickable;
    @BindView(R.id.guideline_bottom_clickable)
    protected Guideline guidelineBottom;
    @BindView(R.id.guideline_top_clickable)
    protected Guideline guidelineTop;
    @BindView(R.id.guideline_right_clickable)
    protected Guideline guidelineRight;

    private PreviewRenderer renderer;
    /**
     * Kept as a single field so onPause can remove exactly the Runnable that onResume posted.
     */
    private final Runnable startRenderingTask = () -> startRendering();

    public HomePreviewView() {
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_home_preview;
    }

    @Override
    protected void setupToolbar(View v) {
        super.setupToolbar(v);

        ivPreviewClickable.setOnClickListener(view -> EventBusHelper.postMessage(new PreviewClickEvent()));

        // Needs the bound GLSurfaceView, so it can only be built after binding.
        renderer = new PreviewRenderer(getContext(), glSurfaceView, false);
    }

    public void setFullscreen(boolean fullscreen) {
        Timber.d("Configuring tappable area to fullscreen:%s", fullscreen);
        if (fullscreen)
            applyFullscreenConstraints();
        else
            applyWindowedConstraints();
    }

    @Override
    public void reset() {
        // Stops and clears the renderer, then asks for one more frame so the cleared state is
        // drawn.
        renderer.stop();
        renderer.clear();
        renderer.requestRender();
    }

    @Override
    public void reload() {
        renderer.reload();
    }

    @Override
    public void onDestroy() {
        // renderer stays null when the view was never set up, hence the check before release.
        if (renderer != null)
            renderer.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes a pending start first, so a quick pause and resume does not start rendering on a
        // paused renderer.
        BaseActivity.uiHandler.removeCallbacks(startRenderingTask);
        renderer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rendering starts 300 ms after resume, not at once; a pause before then cancels it.
        BaseActivity.uiHandler.postDelayed(startRenderingTask, 300);
    }

    private void startRendering() {
        // Resume comes before start, and a frame is requested right away; warmUp is then called on
        // the renderer class.
        renderer.resume();
        renderer.start();
        renderer.requestRender();

        PreviewRenderer.warmUp();
    }

    public static HomePreviewView newInstance() {
        final Bundle args = new Bundle();
        final HomePreviewView fragment = new HomePreviewView();
        fragment.setArguments(args);
        return fragment;
    }

    private void applyFullscreenConstraints() {
        // Cloning copies the layout's current constraints so only the three edges below change;
        // the start edge keeps its constraint.
        final ConstraintSet set = new ConstraintSet();
        set.clone(root);
        // Target id 0 is ConstraintSet.PARENT_ID, so end, bottom and top snap to the parent's
        // edges with no margin.
        set.connect(ivPreviewClickable.getId(),
                ConstraintSet.END,
                0,
                ConstraintSet.END,
                0);
        set.connect(ivPreviewClickable.getId(),
                ConstraintSet.BOTTOM,
                0,
                ConstraintSet.BOTTOM,
                0);
        set.connect(ivPreviewClickable.getId(),
                ConstraintSet.TOP,
                0,
                ConstraintSet.TOP,
                0);
        set.applyTo(root);
    }

    private void applyWindowedConstraints() {
        final ConstraintSet set = new ConstraintSet();
        set.clone(root);
        // Windowed mode boxes the area: the end meets the right guideline, the bottom sits on top
        // of the bottom guideline, and the top sits below the top guideline.
        set.connect(ivPreviewClickable.getId(),
                ConstraintSet.END,
                guidelineRight.getId(),
                ConstraintSet.END,
                0);
        set.connect(ivPreviewClickable.getId(),
                ConstraintSet.BOTTOM,
                guidelineBottom.getId(),
                ConstraintSet.TOP,
                0);
        set.connect(ivPreviewClickable.getId(),
                ConstraintSet.TOP,
                guidelineTop.getId(),
                ConstraintSet.BOTTOM,
                0);
        set.applyTo(root);
    }
}
