package com.ellalia.weatherback.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.ellalia.weatherback.render.PreviewRenderer;

/**
 * The live wallpaper's engine: draws WallpaperRenderer on the engine's surface, follows the home
 * screen offset for parallax and wipes the rain and fog away where the user touches.
 */
class OverlayEngine extends WallpaperService.Engine {

    private final Context context;
    private EngineSurfaceView surfaceView;
    private PreviewRenderer preview;

    /**
     * Engine is an inner class of WallpaperService, so its constructor must be called on the
     * enclosing service instance.
     */
    OverlayEngine(WeatherbackWallpaperService service) {
        service.super();
        context = service;
    }

    /** A GLSurfaceView that draws on the engine's surface instead of a window of its own. */
    private class EngineSurfaceView extends GLSurfaceView {
        EngineSurfaceView(Context context) {
            super(context);
        }

        /**
         * GLSurfaceView creates its EGL surface on the holder returned here, so it draws on the
         * wallpaper engine's surface and not on a window of its own.
         */
        @Override
        public SurfaceHolder getHolder() {
            return getSurfaceHolder();
        }

        /**
         * The view is never attached to a window, so this call is the only thing that ends its GL
         * thread.
         */
        void destroy() {
            onDetachedFromWindow();
        }
    }

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
        setTouchEventsEnabled(true);
        surfaceView = new EngineSurfaceView(context);
        preview = new PreviewRenderer(context, surfaceView, true);
        preview.reload();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Becoming visible resumes and then starts, and becoming hidden runs the same steps in
        // reverse order.
        if (visible) {
            preview.resume();
            preview.start();
        } else {
            preview.stop();
            preview.pause();
        }
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                                 int xPixelOffset, int yPixelOffset) {
        // Renderer state is changed only on the GL thread through queueEvent. xOffset runs from 0
        // on the first home page to 1 on the last.
        surfaceView.queueEvent(() -> preview.getRenderer().setParallax(xOffset));
        preview.requestRender();
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // Only DOWN and MOVE add wipe marks. UP and CANCEL leave the wipe as it is.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The coordinates are copied out before queueing because the lambda runs later on the
            // GL thread, after this event may have been recycled.
            float x = event.getX();
            float y = event.getY();
            surfaceView.queueEvent(() -> preview.getRenderer().addWipeElementIfReady(x, y));
        }
        super.onTouchEvent(event);
    }

    /** Reloads the background picture and the effects. */
    void reload() {
        preview.reload();
    }

    @Override
    public void onDestroy() {
        // The renderer is released before its view ends the GL thread.
        preview.release();
        surfaceView.destroy();
        super.onDestroy();
    }
}
