package com.ellalia.weatherback.render;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.ellalia.weatherback.event.executor.AppExecutors;
import com.ellalia.weatherback.render2.WeatherVarsFormer;
import com.ellalia.weatherback.settings.domain.WeatherPrefs;
import com.ellalia.weatherback.util.AppContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs a WallpaperRenderer in a GLSurfaceView: the home preview, onboarding and the live wallpaper
 * each own one. The static calls reach every live instance, so a change of effects, weather or
 * background shows everywhere at once.
 */
public class PreviewRenderer {

    /**
     * Copy-on-write, so pushToAll can iterate while instances are added or released on other
     * threads without ConcurrentModificationException.
     */
    private static final List<PreviewRenderer> LIVE = new CopyOnWriteArrayList<>();

    private final GLSurfaceView surfaceView;
    private final WallpaperRenderer renderer;

    public PreviewRenderer(Context context, GLSurfaceView surfaceView, boolean isWallpaper) {
        this.surfaceView = surfaceView;
        renderer = new WallpaperRenderer(context, isWallpaper);
        // Must come before setRenderer, because GLSurfaceView rejects a client version set after
        // it.
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setRenderer(renderer);
        // setRenderMode needs the GL thread that setRenderer starts, so it must come after it.
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // Stays in LIVE until release(); until then, every static push keeps reaching this view.
        LIVE.add(this);
    }

    /** Effects as the settings ask now: random ones in shuffle mode, else the weather's. */
    static RenderVars currentVars() {
        Context context = AppContext.getContext();
        return WeatherPrefs.isShuffleEnabled()
                ? WeatherVarsFormer.randomEffectVars(context)
                : WeatherVarsFormer.weatherRenderVars(context);
    }

    private static void pushToAll(RenderVars vars, boolean forceRedraw, boolean reloadBackground) {
        for (PreviewRenderer preview : LIVE) {
            preview.push(vars, forceRedraw, reloadBackground);
        }
    }

    /** New weather or a shuffle: every renderer redraws in full with fresh effects. */
    public static void refresh() {
        pushToAll(currentVars(), true, false);
    }

    /** A new background picture: every renderer reloads it and redraws. */
    public static void refreshPreview() {
        pushToAll(currentVars(), true, true);
    }

    /** This renderer reloads the background picture and takes the current effects. */
    public void reload() {
        push(currentVars(), true, true);
    }

    /** Changed effect settings: every renderer takes the new effects. */
    public static void renderEffects() {
        pushToAll(currentVars(), false, false);
    }

    /** Works out the effects off the main thread (the condition tables load once) and shows them. */
    public static void warmUp() {
        AppExecutors.getBackgroundExecutor().execute(PreviewRenderer::renderEffects);
    }

    private void push(RenderVars vars, boolean forceRedraw, boolean reloadBackground) {
        // Renderer state changes on the GL thread through queueEvent. The reload is queued before
        // setParams, so the new vars draw over the new background.
        surfaceView.queueEvent(() -> {
            if (reloadBackground) {
                renderer.requestReload();
            }
            renderer.setParams(vars, forceRedraw);
        });
        // With RENDERMODE_WHEN_DIRTY nothing draws until asked, so without this the push would
        // stay unseen.
        surfaceView.requestRender();
    }

    /** The renderer itself, for calls that must run on the GL thread (queueEvent). */
    public WallpaperRenderer getRenderer() {
        return renderer;
    }

    /** Draws continuously, for the particles and the wipe. */
    public void start() {
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    public void stop() {
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /** Shows the plain background again: no effects. */
    public void clear() {
        // A fresh RenderVars has every layer at 0, particles NONE and texture set 18.
        push(new RenderVars(), true, false);
    }

    public void requestRender() {
        surfaceView.requestRender();
    }

    public void pause() {
        // GLSurfaceView may lose its GL context while paused, and the renderer then sees a new
        // surface on resume.
        surfaceView.onPause();
    }

    public void resume() {
        surfaceView.onResume();
    }

    public void release() {
        LIVE.remove(this);
    }
}
