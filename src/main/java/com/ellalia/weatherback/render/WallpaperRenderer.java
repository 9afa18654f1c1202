/*
 * Renders a weather wallpaper with OpenGL ES 2.0. The background image is composited offscreen
 * with weather layers and fitted to the surface with parallax, then wipe strokes, a dust overlay
 * and particles are drawn on top. Two same-size render targets take turns: each layer pass reads
 * the current one's texture, flips mPingActive and renders into the other, so currentBuffer()
 * holds the latest composite. setParams decides whether the next frame rebuilds that composite,
 * draws particles and accepts touch wipes. onDrawFrame only keeps time until shaders have loaded
 * and setParams has run once.
 */
package com.ellalia.weatherback.render;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.ellalia.weatherback.util.Coordinates;
import com.ellalia.weatherback.util.PrefsUtils;
import com.ellalia.weatherback.render.DebugLog.ScaleMode;
import com.ellalia.weatherback.effect.AlphaDualTextureRenderer;
import com.ellalia.weatherback.effect.AlphaSpriteRenderer;
import com.ellalia.weatherback.effect.DualTextureFadeRenderer;
import com.ellalia.weatherback.effect.SpriteRenderer;
import com.ellalia.weatherback.effect.TripleTextureAlphaRenderer;
import com.ellalia.weatherback.fade.FadeRenderer;
import com.ellalia.weatherback.particle.WeatherParticleLayer;
import com.ellalia.weatherback.particle.profile.ParticleProfile;
import com.ellalia.weatherback.shader.ShaderProgram;
import com.ellalia.weatherback.shader.ShaderPrograms;
import com.ellalia.weatherback.surface.PairedCompressedTexture;
import com.ellalia.weatherback.surface.Texture;
import com.ellalia.weatherback.surface.TextureParams;
import com.ellalia.weatherback.settings.domain.WeatherPrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import static android.opengl.GLES20.GL_BLEND;
import static android.opengl.GLES20.GL_ONE;
import static android.opengl.GLES20.GL_ONE_MINUS_SRC_ALPHA;
import static android.opengl.GLES20.GL_ONE_MINUS_SRC_COLOR;
import static android.opengl.GLES20.GL_SRC_ALPHA;
import static android.opengl.GLES20.glBlendFunc;
import static android.opengl.GLES20.glClear;
import static android.opengl.GLES20.glClearColor;
import static android.opengl.GLES20.glDisable;
import static android.opengl.GLES20.glEnable;
import static android.opengl.GLES20.glViewport;
import timber.log.Timber;

public class WallpaperRenderer implements GLSurfaceView.Renderer {
  //Weather effects
  private int mBufferHeight = 1, mBufferWidth = 1;
  private int mSurfaceWidth, mSurfaceHeight;
  /**
   * Two targets the size of the background; layer passes alternate between them.
   */
  private RenderTarget mPingBuffer, mPongBuffer;
  /**
   * True when mPingBuffer holds the newest composite, false when mPongBuffer does.
   */
  private boolean mPingActive = true;
  private float mHalfWidth, mHalfHeight;
  /**
   * Starts true so the first frame that can draw builds the composite.
   */
  private boolean mIsFullRedrawNeeded = true;
  /**
   * Stays null until setParams runs; until then onDrawFrame draws nothing.
   */
  private RenderVars mRenderVars = null;
  /**
   * Last scale factor applied by computeScale or updateWipe; addWipeElement reads it to size new
   * strokes.
   */
  private float mScale;
  /**
   * With mTextureScale 1, 0.5 centres the fitted image, 0 shows its left edge and 1 its right
   * edge.
   */
  private float mParallax = 0.5f;
  /**
   * Scratch values reused by several passes: fitted image size in computeScale and updateWipe, a
   * height ratio in redrawStars, overlay factors in drawOverlay.
   */
  private float mLastImgWidth;
  private float mLastImgHeight;
  /**
   * Stays 1, since nothing in this class assigns it.
   */
  private int mTextureScale = 1;
  private final TextureLoader mTextureLoader;
  private final ShaderPrograms mShaderPrograms = new ShaderPrograms();
  private WeatherParticleLayer mParticleRenderer;
  private final boolean mIsWallpaper;
  /**
   * nanoTime of the previous frame; 0 until the first frame.
   */
  private long mLastFrameTime;
  private long mCurrentFrameTime;
  /**
   * Set by requestReload and consumed on the next frame by reloadIfNeeded.
   */
  private boolean mReloadRequested = false;
  /**
   * Tells updateWipe to refit the wipe texture; it runs once per request.
   */
  private boolean wipeNeedsRedraw = false;

  /**
   * True only after loadPrograms succeeds in onSurfaceCreated.
   */
  private boolean mIsGlReady = false;
  private ParticleProfile mParticleProfile = RenderVars.profileFor(RenderVars.ParticleMode.NONE);
  /**
   * While true, particles may draw and wiping is off: setParams disables the wiper and
   * drawWipeEffect returns early.
   */
  private boolean mNeedRedrawParticle = true;

  /**
   * Texture the wipe strokes sample; set to the raw background by captureBackground, then to each
   * new wipe target.
   */
  private Texture wipeTexture;
  /**
   * Owns the texture behind wipeTexture; setWipeTarget releases it when a newer one replaces it.
   */
  private RenderTarget mWipeTarget;
  /**
   * Live strokes; each one is dropped once it has run longer than 5.2 seconds.
   */
  private final List<FadeRenderer> mWipeRenderers = new ArrayList<>();

  private boolean mIsUsingWipeEffect = false;
  private boolean isWiperEnabled = false;
  /**
   * When set with wiping on, computeScale locks mParallax at 0.5.
   */
  private boolean mIsWipeReversed = false;
  private final SharedPreferences mPrefs;

  private float mOffsetX;
  /**
   * Records which axis set mScale; NONE means no fit was needed and mScale is stale.
   */
  private ScaleMode mScaleMode = ScaleMode.NONE;
  private long mElapsedNanosSinceLastFrame;

  /**
   * Prepares the texture loader and a particle layer with the no-particle profile; buffers,
   * shaders and particle preparation wait for onSurfaceCreated.
   */
  public WallpaperRenderer(Context context, boolean isWallpaper) {
    mPrefs = PrefsUtils.getPreferences(context);
    mTextureLoader = new TextureLoader(context);
    mIsWallpaper = isWallpaper;
    mParticleRenderer = new WeatherParticleLayer(context, mParticleProfile, RenderVars.defaultParams());
  }

  /**
   * Composites one layer over the current composite. The swap picks the other target, which is
   * cleared to opaque black and filled by a two-texture shader at the given alpha. Afterwards
   * currentBuffer() returns the new result.
   */
  private void draw(int drawableId, float alpha) {
    // Texture ids 18, 19, 21 and negative ids are not drawn
    if (drawableId == 18
        || drawableId == 19
        || drawableId == 21
        || drawableId < 0
    ) return;

    // Must be read before swapBuffers, which would otherwise point at the target about to be
    // overwritten.
    Texture buffer = currentBuffer().getTexture();
    Texture layer = mTextureLoader.get(drawableId);

    RenderTarget frameBuffer = swapBuffers();
    frameBuffer.begin();
    GLES20.glClearColor(0f, 0f, 0f, 1f);
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

    ShaderProgram shader = mShaderPrograms.getProgram(drawableId);
    final AlphaDualTextureRenderer effect;
    // Id 1 gets a three-texture renderer that takes both halves of a PairedCompressedTexture and
    // the whole program set, so that layer must load as a paired texture or the cast throws.
    if (drawableId == 1) {
      effect = new TripleTextureAlphaRenderer(
          buffer, ((PairedCompressedTexture) layer), mShaderPrograms, true
      );
    } else {
      effect = new AlphaDualTextureRenderer(buffer, layer, shader, true);
    }
    effect.setAlpha(alpha);
    // Centring the sprite on the buffer and drawing at buffer size makes the layer cover the whole
    // target.
    effect.setOffset(mBufferWidth * 0.5f, mBufferHeight * 0.5f);
    effect.draw(mBufferWidth, mBufferHeight);
    frameBuffer.end();
  }

  /**
   * Applies one pass per nonzero weather value, in a fixed order. Cloud darkens the composite
   * through saturate rather than drawing a texture. For example, rain 0.5 and cloud 0.3 alone give
   * two passes, so the composite ends in the buffer it started in.
   */
  private void drawLayers() {
    //Overlays
    if (mRenderVars.snow != 0) draw(1, mRenderVars.snow);
    if (mRenderVars.ice != 0) draw(2, mRenderVars.ice);
    if (mRenderVars.drizzle != 0) draw(WeatherPrefs.getLightRainDrawable(), mRenderVars.drizzle);
    if (mRenderVars.rain != 0) draw(WeatherPrefs.getRainDrawable(), mRenderVars.rain);
    if (mRenderVars.sun != 0) draw(WeatherPrefs.getSunDrawable(), mRenderVars.sun);
    if (mRenderVars.cloud != 0) saturate();
    if (mRenderVars.stars != 0) draw(8, mRenderVars.stars);
    if (mRenderVars.fog != 0) {
      // Fog drawable comes from preferences, falling back to id 9.
      int fogId = mPrefs.getInt("pref_weather_fog_drawable", 9);
      draw(fogId, mRenderVars.fog);
    }
    if (mRenderVars.thunder != 0) draw(11, mRenderVars.thunder);
  }

  private void pruneWipeRenderers() {
    Iterator<FadeRenderer> fadeRendererIterator = mWipeRenderers.iterator();
    while (fadeRendererIterator.hasNext()) {
      FadeRenderer renderer = fadeRendererIterator.next();
      // Iterator.remove is needed because removing from the list inside a for-each loop would
      // throw ConcurrentModificationException.
      if (renderer.getElapsedSeconds() > 5.2f) fadeRendererIterator.remove();
    }
  }

  /**
   * Releases any previous pair before creating new targets, so a reload does not keep the old
   * framebuffers.
   */
  private void createBuffers(int width, int height) {
    if (mPingBuffer != null) mPingBuffer.release(true);
    if (mPongBuffer != null) mPongBuffer.release(true);
    mPingBuffer = new RenderTarget(width, height);
    mPongBuffer = new RenderTarget(width, height);
    mBufferWidth = width;
    mBufferHeight = height;
    Timber.d("Framebuffer complete: ping - %s, pong - %s", mPingBuffer.getId(), mPongBuffer.getId());
  }

  /**
   * Seeds the ping target with background texture 0 and marks ping as current, so the first layer
   * pass reads the plain background and writes into pong.
   */
  private void captureBackground() {
    final Texture texture = mTextureLoader.get(0);
    //Update the ping texture with the current background
    mPingBuffer.begin();
    final SpriteRenderer renderer = new SpriteRenderer(texture, mShaderPrograms.getSimple(), true);
    renderer.setOffset(mBufferWidth * 0.5f, mBufferHeight * 0.5f);
    renderer.draw(mBufferWidth, mBufferHeight);
    mPingBuffer.end();
    mPingActive = true;
    // With wiping on, strokes restart from the unprocessed background until saturate or
    // redrawStars hands over a processed copy.
    if (isWiperEnabled) wipeTexture = texture;
  }

  /**
   * Fades the star layer over the composite at alpha stars, then blends the chosen star map over
   * it at alpha rainLive, all in one new buffer.
   */
  private void redrawStars() {
    Timber.d("Redrawing stars");
    if (mRenderVars.stars != 0 || mRenderVars.rainLive != 0) {
      Timber.d("Redrawing stars");
      Texture buffer = currentBuffer().getTexture();
      Texture layer = mTextureLoader.get(8);//stars
      final DualTextureFadeRenderer effect = new DualTextureFadeRenderer(
          buffer, layer, mShaderPrograms, true
      );
      effect.setAlpha(mRenderVars.stars);
      PairedCompressedTexture starMap = (PairedCompressedTexture) mTextureLoader.get(WeatherPrefs.getStarsDrawable());
      // Only one swap, so the star map is blended into the same target the fade was drawn into.
      RenderTarget frameBuffer = swapBuffers();
      frameBuffer.begin();
      glClearColor(0f, 0f, 0f, 1f);
      glClear(GLES20.GL_COLOR_BUFFER_BIT);
      effect.setOffset(mBufferWidth * 0.5f, mBufferHeight * 0.5f);
      effect.draw(mBufferWidth, mBufferHeight);
      // The star map pass is skipped when the loader returns no texture for the chosen drawable.
      if (starMap != null) {
        // Add star map texture - enable blending
        glEnable(GL_BLEND);
        // Standard alpha blending, so the star map's transparent areas leave the faded composite
        // visible.
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
        AlphaDualTextureRenderer dualEffect = new AlphaDualTextureRenderer(
            starMap,
            starMap.getAlternate(),
            mShaderPrograms.getStars(),
            true
        );
        dualEffect.setAlpha(mRenderVars.rainLive);
        // Buffer aspect ratio, e.g. 2000x1000 gives 2.0.
        mOffsetX = mBufferWidth / (float) mBufferHeight;
        // Shrinks the map vertically when the buffer is taller than the surface: buffer height
        // 1000 and surface height 800 give 0.8, otherwise 1.
        float scaleY = mBufferHeight > mSurfaceHeight ? (float) mSurfaceHeight / (float) mBufferHeight : 1;
        mLastImgWidth = scaleY;
        dualEffect.setScale(mBufferWidth, mBufferHeight * scaleY);
        dualEffect.setOffset(mBufferWidth * 0.5f, mBufferHeight * 0.5f);
        // Horizontal texture repeat is aspect divided by the vertical factor: 2.0 / 0.8 = 2.5,
        // keeping the map's pixels square.
        dualEffect.setTexCoordScale(mOffsetX / mLastImgWidth, 1);
        dualEffect.draw(mBufferWidth, mBufferHeight);
        glDisable(GL_BLEND);
      }
      frameBuffer.end();

      // Repeats both star passes on the wipe texture, so strokes reveal a starred image that
      // matches the composite.
      if (isWiperEnabled) {
        final DualTextureFadeRenderer effectRef = new DualTextureFadeRenderer(
            wipeTexture, mTextureLoader.get(8), mShaderPrograms, true
        );
        // The wipe copy uses 2.3 times the stars alpha, e.g. stars 0.3 gives 0.69.
        effectRef.setAlpha(mRenderVars.stars * 2.3f);
        PairedCompressedTexture starMapRef = (PairedCompressedTexture) mTextureLoader.get(WeatherPrefs.getStarsDrawable());
        // A fresh target whose ownership passes to setWipeTarget, which frees the previous one.
        RenderTarget startTarget = new RenderTarget(mBufferWidth, mBufferHeight);
        startTarget.begin();
        glClearColor(0f, 0f, 0f, 1f);
        glClear(GLES20.GL_COLOR_BUFFER_BIT);
        effectRef.setOffset(mBufferWidth * 0.5f, mBufferHeight * 0.5f);
        effectRef.draw(mBufferWidth, mBufferHeight);
        if (starMapRef != null) {
          // Add star map texture - enable blending
          glEnable(GL_BLEND);
          glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
          AlphaDualTextureRenderer starRefRenderer = new AlphaDualTextureRenderer(
              starMapRef,
              starMapRef.getAlternate(),
              mShaderPrograms.getStars(),
              true
          );
          starRefRenderer.setAlpha(mRenderVars.rainLive);
          mOffsetX = mBufferWidth / (float) mBufferHeight;
          float scaleY = mBufferHeight > mSurfaceHeight ? (float) mSurfaceHeight / (float) mBufferHeight : 1;
          mLastImgWidth = scaleY;
          starRefRenderer.setScale(mBufferWidth, mBufferHeight * scaleY);
          starRefRenderer.setOffset(mBufferWidth * 0.5f, mBufferHeight * 0.5f);
          starRefRenderer.setTexCoordScale(mOffsetX / mLastImgWidth, 1);
          starRefRenderer.draw(mBufferWidth, mBufferHeight);
          glDisable(GL_BLEND);
        }
        startTarget.end();
        setWipeTarget(startTarget);
      }
    }
  }

  /**
   * Makes the target's texture the wipe texture and releases the target it replaces; live wipes
   * move to the new texture.
   */
  private void setWipeTarget(RenderTarget target) {
    if (mWipeTarget != null) mWipeTarget.release(true);
    mWipeTarget = target;
    wipeTexture = target.getTexture();
    for (FadeRenderer fadeRenderer : mWipeRenderers) fadeRenderer.setTarget(wipeTexture);
  }

  /**
   * Returns early when any particle mode is active or when both dust and sunset are 0. Sunset only
   * opens the gate; only the dust overlay is drawn.
   */
  private void drawOverlay() {
    if (mRenderVars.particleMode != RenderVars.ParticleMode.NONE
        || (mRenderVars.dust == 0 && mRenderVars.sunset == 0)) return;
    glEnable(GL_BLEND);
    if (mRenderVars.dust != 0) {
      // Screen-like blend: the result is source plus destination times one minus source colour, so
      // the dust only brightens.
      glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_COLOR);
      //Draw main overlay
      PairedCompressedTexture overlay = (PairedCompressedTexture) mTextureLoader.get(5);
      // Horizontal centre as a fraction of the surface width: parallax 0 gives 0.5, 0.5 gives 0
      // and 1 gives -0.5.
      mOffsetX = 0.5f - (mTextureScale * mParallax);
      final AlphaDualTextureRenderer renderer = new AlphaDualTextureRenderer(
          overlay, overlay.getAlternate(), mShaderPrograms.getDust(), false
      );
      // Factor that fits the overlay's height to the surface, e.g. surface height 1920 and overlay
      // height 960 give 2.
      mLastImgWidth = (float) mSurfaceHeight / overlay.getAlternateHeight();
      // Texture repeat count across the width: factor 2, times 1.5, times buffer aspect 2.0 gives
      // 6.
      mLastImgHeight = mLastImgWidth * 1.5f * mBufferWidth / mBufferHeight;
      renderer.setAlpha(mRenderVars.dust);
      renderer.setScale(mLastImgHeight * overlay.getAlternateWidth() * mLastImgWidth, mSurfaceHeight);
      renderer.setOffset(mOffsetX * mSurfaceWidth, mHalfHeight);
      renderer.setTexCoordScale(mLastImgHeight, 1);
      // Draws to the screen at surface size, unlike the offscreen passes, which use buffer size.
      renderer.draw(mSurfaceWidth, mSurfaceHeight);
    }

    glDisable(GL_BLEND);
  }

  /**
   * Renders the wipe texture into a new buffer-size target, fitted with the same rules as
   * computeScale but always centred.
   */
  private void updateWipe() {
    if (!isWiperEnabled || !wipeNeedsRedraw) return;
    // Cleared before the null check, so a null texture skips the refit until requestReload or the
    // next full redraw sets the flag again.
    wipeNeedsRedraw = false;
    ShaderProgram program = mShaderPrograms.getSimple();
    final Texture texture = wipeTexture;
    if (texture == null) {
      Timber.tag("Renderer");
      Timber.e(new NullPointerException("Wipe texture is null.Skipping wipeEffect now"));
      return;
    }
    final SpriteRenderer renderer = new SpriteRenderer(texture, program, true);
    final RenderTarget renderTarget = new RenderTarget(mBufferWidth, mBufferHeight);
    renderTarget.begin();
    // Create the render target, and then set the values
    mLastImgWidth = renderTarget.getTexture().getWidth();
    mLastImgHeight = renderTarget.getTexture().getHeight();
    mOffsetX = mHalfWidth;
    // This also changes mParallax for later frames until setParallax is called again.
    if (mParallax != 0.5f) mParallax = 0.5f;
    // Example: buffer 1000x500 on a 1080x1920 surface. Width first scales by 1.08 to 1080x540,
    // then height scales by about 3.56 to 3840x1920, leaving mode HEIGHT.
    if (mSurfaceWidth > mLastImgWidth) {
      mScale = mSurfaceWidth / mLastImgWidth;
      mLastImgWidth *= mScale;
      mLastImgHeight *= mScale;
      mScaleMode = ScaleMode.WIDTH;
    }
    if (mSurfaceHeight > mLastImgHeight) {
      mScale = mSurfaceHeight / mLastImgHeight;
      mLastImgWidth *= mScale;
      mLastImgHeight *= mScale;
      mScaleMode = ScaleMode.HEIGHT;
    }
    // Nonzero cloud intensity zooms a further 1 + intensity and overrides the mode.
    if (mRenderVars.globalCloudIntensity != 0) {
      mScale = mRenderVars.globalCloudIntensity + 1;
      mLastImgWidth *= mScale;
      mLastImgHeight *= mScale;
      mScaleMode = ScaleMode.CUSTOM;
    }
    if (mSurfaceWidth < mLastImgWidth) {
      mOffsetX += (mParallax - (mTextureScale * 0.5f)) * (mSurfaceWidth - mLastImgWidth);
    }
    GLES20.glClearColor(0f, 0f, 0f, 1f);
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    // Create the final texture and possibly set up the scale for the renderer
    renderer.setScale(mLastImgWidth, mLastImgHeight);
    renderer.setOffset(mOffsetX, mHalfHeight);
    renderer.draw(mSurfaceWidth, mSurfaceHeight);
    renderTarget.end();
    // Existing strokes switch to this texture in setWipeTarget.
    setWipeTarget(renderTarget);
  }

  /**
   * Sets alpha blend factors, then draws particles only while mNeedRedrawParticle is true and a
   * particle mode is set, passing this frame's timestamp and the nanoseconds since the previous
   * frame.
   */
  private void drawParticles() {
    glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
    if (mNeedRedrawParticle && mRenderVars.particleMode != RenderVars.ParticleMode.NONE) {
      mParticleRenderer.setParallax(mParallax);
      mParticleRenderer.setConfig(mParticleProfile);
      mParticleRenderer.draw(mLastFrameTime, mElapsedNanosSinceLastFrame);
    }
  }

  /**
   * Rebuilds the offscreen composite in order: background, weather layers, then stars. It then
   * asks updateWipe to refit the wipe texture those passes may have replaced.
   */
  private void fullRedraw() {
    if (!mIsFullRedrawNeeded) return;
    Timber.d("Full redraw (wp: %s) with: %s", mIsWallpaper, mRenderVars);
    captureBackground();
    drawLayers();
    redrawStars();
    wipeNeedsRedraw = true;
    mIsFullRedrawNeeded = false;
  }

  private RenderTarget currentBuffer() {
    return mPingActive ? mPingBuffer : mPongBuffer;
  }

  private boolean isWipeEmpty() {
    return mWipeRenderers.size() == 0;
  }

  /**
   * Sizes both targets to the background's pixel dimensions, so every offscreen pass works at
   * image resolution rather than screen resolution.
   */
  private void loadBackground() {
    final Texture background = mTextureLoader.getBackground();
    createBuffers(background.getWidth(), background.getHeight());
  }

  /**
   * Rebuilding the buffers discards the composite, so a full redraw is forced on the same frame.
   */
  private void reloadIfNeeded() {
    if (mReloadRequested) {
      mReloadRequested = false;
      Timber.d("onDrawFrame reload bg, wp: %s", mIsWallpaper);
      loadBackground();
      mIsFullRedrawNeeded = true;
    }
  }

  private void setViewport() {
    glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
  }

  /**
   * Applies the saturate shader at alpha cloud to the composite, writing into the other buffer.
   * With wiping on, the same shader is applied to the wipe texture so strokes match.
   */
  private void saturate() {
    Texture texture = currentBuffer().getTexture();
    RenderTarget renderTarget = swapBuffers();
    Timber.v("saturate to %s wp: %s", mPingActive ? 1 : 2, mIsWallpaper);
    renderTarget.begin();
    glClearColor(0f, 0f, 0f, 1f);
    glClear(GLES20.GL_COLOR_BUFFER_BIT);

    ShaderProgram shader = mShaderPrograms.getSaturate();
    final AlphaSpriteRenderer renderer = new AlphaSpriteRenderer(texture, shader, true);
    renderer.setAlpha(mRenderVars.cloud);
    renderer.setOffset(mBufferWidth * 0.5f, mBufferHeight * 0.5f);
    renderer.draw(mBufferWidth, mBufferHeight);

    renderTarget.end();

    if (isWiperEnabled) {
      Timber.v("Saturating, wipe texture is null  ");
      Texture wipe = wipeTexture;
      final RenderTarget startTarget = new RenderTarget(mBufferWidth, mBufferHeight);
      startTarget.begin();
      glClearColor(0f, 0f, 0f, 1f);
      glClear(GLES20.GL_COLOR_BUFFER_BIT);

      ShaderProgram programRef = mShaderPrograms.getSaturate();
      // Create an sprite renderer
      final AlphaSpriteRenderer textureRef = new AlphaSpriteRenderer(wipe, programRef, true);
      textureRef.setAlpha(mRenderVars.cloud);
      textureRef.setOffset(mBufferWidth * 0.5f, mBufferHeight * 0.5f);
      textureRef.draw(mBufferWidth, mBufferHeight);

      startTarget.end();

      setWipeTarget(startTarget);
    }

  }

  /**
   * Flips the active flag and returns the newly active target; two calls in a row return to the
   * original one.
   */
  private RenderTarget swapBuffers() {
    mPingActive = !mPingActive;
    return currentBuffer();
  }

  /**
   * On the first frame mLastFrameTime is 0, so the elapsed value equals the raw nanoTime reading.
   */
  private void updateTime() {
    final long newFrameTime = System.nanoTime();
    mCurrentFrameTime = newFrameTime;
    mElapsedNanosSinceLastFrame = newFrameTime - mLastFrameTime;
    mLastFrameTime = newFrameTime;
  }

  private void updateWipeTime() {
    // Wipes keep aging after wiping turns off, so drawWipeEffect can prune them.
    for (FadeRenderer fadeRenderer : mWipeRenderers) {
      fadeRenderer.advanceTime(mElapsedNanosSinceLastFrame);
    }
  }

  /**
   * Starts a stroke at a touch point in view pixels, ignored when wiping is off.
   */
  public void addWipeElement(float xLoc, float yLoc) {
    if (!isWiperEnabled) return;

    // Scale x/y from range [0, view dimension] to [-1, 1]
    final float glX = (xLoc / mSurfaceWidth) * 2;
    // Y is flipped because view pixels grow downward and GL grows upward. On a 1080x1920 surface,
    // touch (270, 480) gives glX 0.5 (−0.5 after the shift) and glY 0.5.
    final float glY = -((yLoc / mSurfaceHeight) * 2 - 1);
    Coordinates coordinates = new Coordinates(glX - 1, glY, 0);
    float sX = 1.0f;
    float sY = 1.6f;
    // Strokes default to 1.0 by 1.6 and stretch along the axis the image was fitted to. CUSTOM
    // uses the cloud zoom on both axes.
    if (mScaleMode == ScaleMode.WIDTH) {
      sX = mScale;
    } else if (mScaleMode == ScaleMode.HEIGHT) {
      sY = mScale;
    } else if (mScaleMode == ScaleMode.CUSTOM) {
      sX = mScale;
      sY = sX;
    }

    // Unlike addWipeElementIfReady, this adds the stroke even when wipeTexture is null.
    FadeRenderer fadeRenderer = new FadeRenderer(
        wipeTexture,
        coordinates,
        sX, sY
    );
    mWipeRenderers.add(fadeRenderer);
  }

  /**
   * Same mapping as addWipeElement, but it marks the effect as in use and adds a stroke only once
   * a wipe texture exists.
   */
  public void addWipeElementIfReady(float xLoc, float yLoc) {
    if (!isWiperEnabled) return;

    if (!mIsUsingWipeEffect) mIsUsingWipeEffect = true;
    // Scale x/y from range [0, view dimension] to [-1, 1]
    final float glX = (xLoc / mSurfaceWidth) * 2;
    final float glY = -((yLoc / mSurfaceHeight) * 2 - 1);
    Coordinates coordinates = new Coordinates(glX - 1, glY, 0);
    float sX = 1.0f;
    float sY = 1.6f;
    if (mScaleMode == ScaleMode.WIDTH) {
      sX = mScale;
    } else if (mScaleMode == ScaleMode.HEIGHT) {
      sY = mScale;
    } else if (mScaleMode == ScaleMode.CUSTOM) {
      sX = mScale;
      sY = sX;
    }

    if (wipeTexture != null) {
      FadeRenderer fadeRenderer = new FadeRenderer(
          wipeTexture, coordinates, sX, sY
      );
      mWipeRenderers.add(fadeRenderer);
    }
  }

  /**
   * Draws live strokes over the fitted background with alpha blending, after dropping expired
   * ones. Nothing is drawn while particles are active or no strokes remain.
   */
  private void drawWipeEffect() {

    if (mNeedRedrawParticle) {
      return;
    }
    pruneWipeRenderers();

    // Recomputed each frame, so it turns false once the last stroke expires.
    mIsUsingWipeEffect = !isWipeEmpty();

    if (mIsUsingWipeEffect) {
      Timber.d("ROBIN will draw wipe effect");
    } else {
      return;
    }
    // Usually does nothing, since onDrawFrame has already called updateWipe this frame and cleared
    // its flag.
    updateWipe();
    glEnable(GLES20.GL_BLEND);
    glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
    for (FadeRenderer renderer : mWipeRenderers) {
      renderer.draw(mSurfaceWidth, mSurfaceHeight);
    }
    glDisable(GLES20.GL_BLEND);
  }

  /**
   * Draws the current composite to the screen, scaled to cover the surface and shifted by
   * parallax. Each frame it resets and recomputes mScale, mScaleMode and mOffsetX, which
   * addWipeElement reads.
   */
  private void computeScale() {
    Texture texture = currentBuffer().getTexture();
    texture.setParams(TextureParams.LINEAR);
    ShaderProgram program = mShaderPrograms.getSimple();
    final SpriteRenderer renderer = new SpriteRenderer(texture, program, false);

    // Fit the texture to the surface
    mLastImgWidth = texture.getWidth();
    mLastImgHeight = texture.getHeight();
    mOffsetX = mHalfWidth;
    // Reset every frame, so NONE means the image already covers the surface and no zoom applies.
    mScaleMode = ScaleMode.NONE;
    // Covers the surface by scaling up until both sides are large enough; an image already larger
    // than the surface is not scaled down.
    if (mSurfaceWidth > mLastImgWidth) {
      mScale = mSurfaceWidth / mLastImgWidth;
      mLastImgWidth *= mScale;
      mLastImgHeight *= mScale;
      mScaleMode = ScaleMode.WIDTH;
    }
    if (mSurfaceHeight > mLastImgHeight) {
      mScale = mSurfaceHeight / mLastImgHeight;
      mLastImgWidth *= mScale;
      mLastImgHeight *= mScale;
      mScaleMode = ScaleMode.HEIGHT;
    }
    if (mRenderVars.globalCloudIntensity != 0) {
      mScale = mRenderVars.globalCloudIntensity + 1;
      mLastImgWidth *= mScale;
      mLastImgHeight *= mScale;
      mScaleMode = ScaleMode.CUSTOM;
    }
    // A reversed wipe freezes the view centred, so strokes stay over the same image area.
    if (isWiperEnabled && mIsWipeReversed && mParallax != 0.5f) mParallax = 0.5f;
    // Example: image fitted to 3840 wide on a 1080-wide surface gives centre 540 + (p −
    // 0.5)(−2760). That is 1920 for p 0 (left edge at 0), 540 for 0.5, and −840 for 1 (right edge
    // at 1080).
    if (mSurfaceWidth < mLastImgWidth) {
      mOffsetX += (mParallax - (mTextureScale * 0.5f)) * (mSurfaceWidth - mLastImgWidth);
    }
    // Create the final texture and possibly set up the scale for the renderer
    renderer.setScale(mLastImgWidth, mLastImgHeight);
    renderer.setOffset(mOffsetX, mHalfHeight);
    renderer.draw(mSurfaceWidth, mSurfaceHeight);
  }

  /**
   * No clamp is applied. The value takes effect on the next frame, unless a reversed wipe or
   * updateWipe resets it to 0.5.
   */
  public void setParallax(float parallax) {
    mParallax = parallax;
  }

  //OpenGL callbacks -----------------------------------------------------------------------------
  @Override public void onDrawFrame(GL10 gl) {
    // Timing runs every frame, even before GL is ready, so the first drawn frame does not count
    // the whole wait as its delta.
    updateTime();
    updateWipeTime();
    if (mIsGlReady && mRenderVars != null) {
      // Order matters: reload, then offscreen rebuild, then screen draws from back to front
      // (background, wipes, overlay, particles).
      reloadIfNeeded();
      fullRedraw();
      // Runs after the offscreen passes, so the screen draws use the surface size whatever
      // viewport those passes left set.
      setViewport();
      computeScale();
      updateWipe();
      drawWipeEffect();
      drawOverlay();
      drawParticles();
    }
    DebugLog.checkGlError("onDrawFrame OpenGL error");
  }

  @Override public void onSurfaceChanged(GL10 gl, int width, int height) {
    Timber.d("onSurfaceChanged(%s, %s), wp: %s", width, height, mIsWallpaper);
    // Half sizes are cached because the screen draws centre sprites on them.
    mSurfaceWidth = width;
    mSurfaceHeight = height;
    mHalfWidth = width * 0.5f;
    mHalfHeight = height * 0.5f;
    setViewport();
    // A resize invalidates the screen fit and particle layout, but only once shaders exist to
    // redraw them.
    if (mIsGlReady) {
      mIsFullRedrawNeeded = true;
      mNeedRedrawParticle = true;
      mParticleRenderer.onSurfaceChanged(width, height);
    }
    DebugLog.checkGlError("onSurfaceChanged OpenGL error");
  }

  @Override public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    Timber.d("onSurfaceCreated(), wp: %s", mIsWallpaper);
    glClearColor(0.0f, 0.0f, 0.2f, 1.0f);
    //Load wallpaper texture
    loadBackground();
    mTextureLoader.release();
    //Shaders
    if (mIsGlReady = mShaderPrograms.loadPrograms()) {
      mParticleRenderer.prepare();
    }
    DebugLog.checkGlError("onSurfaceCreated OpenGL error");
  }

  //API ------------------------------------------------------------------------------------------
  public void setParams(RenderVars renderVars, boolean isForceRedraw) {
    // Both tests compare the old mRenderVars with the new one, so they must run before the field
    // is replaced. The first call always triggers a full redraw.
    mIsFullRedrawNeeded = mRenderVars == null || isForceRedraw || mRenderVars.differsFrom(renderVars);
    // True on the first call, or when particlesEqual reports the old and new particle settings
    // equal.
    mNeedRedrawParticle =
        (mRenderVars == null || mRenderVars.particlesEqual(mRenderVars, renderVars));
    Timber.d("ROBIN pushparam mNeedRedrawParticle = %s", mNeedRedrawParticle);
    mParticleRenderer.setWeatherState(renderVars);
    mRenderVars = renderVars;
    mParticleProfile = RenderVars.profileFor(mRenderVars.particleMode);
    Timber.d("ROBIN particleMode = %s", mRenderVars.particleMode);
    // Wiping needs rain, light rain or fog, a nonzero wipeRainFog, and mNeedRedrawParticle to be
    // false.
    isWiperEnabled = ((mRenderVars.drizzle != 0 || mRenderVars.rain != 0 || mRenderVars.fog != 0)
        && !mNeedRedrawParticle && mRenderVars.wipeRainFog != 0);
    // Read by computeScale to lock parallax while wiping.
    mIsWipeReversed = (renderVars == null || renderVars.wipeRainFogAlt != 0);
    Timber.d("ROBIN pushparam mIsUsingWipeEffect = %s", isWiperEnabled);
  }

  /**
   * Only sets flags; the next onDrawFrame reloads the background, rebuilds buffers and refits the
   * wipe texture.
   */
  public void requestReload() {
    mReloadRequested = true;
    wipeNeedsRedraw = true;
  }
}
