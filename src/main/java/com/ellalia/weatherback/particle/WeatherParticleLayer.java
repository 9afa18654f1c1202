/*
 * Draws one weather particle effect as GL points from a single vertex buffer that works as a ring
 * of maxParticles slots. Each slot holds 14 floats per particle. On each draw the
 * ParticleGenerator returns a batch sized from spawnRate and the elapsed time. The batch is
 * written at writeIndex, wrapping to slot 0 when needed, and then every slot is drawn. The vertex
 * shader computes each point's position and fade from uTime and hides slots whose lifetime has
 * ended. setWeatherState switches the shader variant and sets needsReload, so the next draw
 * releases, resets and prepares GL resources before it renders.
 */
package com.ellalia.weatherback.particle;

import android.content.Context;
import android.opengl.GLES20;
import android.util.DisplayMetrics;

import com.ellalia.weatherback.render.DebugLog;
import com.ellalia.weatherback.render.RenderVars;
import com.ellalia.weatherback.render.TextureLoader;
import com.ellalia.weatherback.params.Particle;
import com.ellalia.weatherback.params.ParticleGenerator;
import com.ellalia.weatherback.particle.profile.ParticleProfile;
import com.ellalia.weatherback.shader.ShaderProgram;
import com.ellalia.weatherback.surface.Texture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

public class WeatherParticleLayer extends ParticleRenderer {
  /**
   * One particle takes 14 floats (56 bytes): start xy at floats 0-1, vector 2-3, size 4, lifetime
   * (span, end time) 5-6, alpha 7, the sway triple 8-10 and RGB 11-13. The byte offsets below must
   * match this order, and so must the data arrays the generator produces.
   */
  private static final int STRIDE_BYTES = 14 * 4;
  private static final int STRIDE_FLOATS = STRIDE_BYTES / 4;
  private static final int ATTR_OFFSET_START = 0;
  private static final int ATTR_OFFSET_VECTOR = 2 * 4;
  private static final int ATTR_OFFSET_SIZE = 4 * 4;
  private static final int ATTR_OFFSET_LIFE_TIME = 5 * 4;
  private static final int ATTR_OFFSET_ALPHA = 7 * 4;
  private static final int ATTR_OFFSET_SPIN = 8 * 4;
  private static final int ATTR_OFFSET_COLOR = 11 * 4;

  private final ParticleGenerator emitter;
  /**
   * Number of ring slots, and also the point count drawn every frame. A value of 0 makes draw
   * return at once.
   */
  private int maxParticles;

  /**
   * deltaMs is the frame gap in whole milliseconds, capped at 180. timeSeconds is the total clock
   * in seconds, shared by the emitter and the uTime uniform.
   */
  private float deltaMs, timeSeconds;

  /**
   * Milliseconds from frames that spawned nothing. They are added to the next frame's gap so that
   * low rates still produce particles.
   */
  private float spawnAccumulator;
  /**
   * Particles per second, since draw multiplies it by a millisecond count divided by 1000.
   */
  private float spawnRate;

  /**
   * Attribute locations stay -1 until fetchLocations runs and return to -1 in resetLocations.
   */
  private int positionStartLoc = -1;
  private int vectorLoc = -1;
  private int sizeLoc = -1;
  private int lifeTimeLoc = -1;
  private int alphaLoc = -1;
  private int sineLoc = -1;
  private int colorLoc = -1;

  private int timeUniformLoc = -1;
  private int offsetUniformLoc = -1;
  private int textureUniformLoc = -1;
  private int alphaTextureUniformLoc = -1;

  private int bufferId = -1;
  private int[] bufferIds = new int[1];

  private float[] vertexData;
  private FloatBuffer vertexBuffer;

  /**
   * Next ring slot to write, in the range 0 to maxParticles.
   */
  private int writeIndex = 0;
  /**
   * Particles from the last overflowing batch that were written from slot 0.
   */
  private int carryCount;
  private int overflowCount;

  private Random random = new Random();

  /**
   * Starts true, so the first draw runs the full release, reset and prepare sequence.
   */
  private boolean needsReload = true;
  private ShaderProgram shader;
  private Texture primaryTexture;
  private Texture alphaTexture;

  private RenderVars.ParticleMode weatherType = RenderVars.ParticleMode.RAIN;

  /**
   * Compared with RenderVars.weatherCode in setWeatherState and passed to TextureLoader, so the
   * loaded textures follow the weather code.
   */
  private int level = 18;

  public WeatherParticleLayer(Context context, ParticleProfile profile, ParticleProfile[] profiles) {
    super(context, profile);
    emitter = new ParticleGenerator(profile, 100);
    setConfig(profile);

    // Starts at 0. An empty profiles array, or drags that are all zero or negative, give
    // maxParticles 0 and draw then does nothing.
    float maxDrag = 0f;
    for (ParticleProfile p : profiles) {
      float drag = p.getDrag();
      if (drag > maxDrag) {
        maxDrag = drag;
      }
    }

    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    // Sizes the ring from screen area and the largest drag. For example, 1080 x 1920 pixels with
    // drag 0.0001 gives 1080 * 4.4 * 1920 * 0.0001 = 912.38, truncated to 912 slots.
    maxParticles = (int) (dm.widthPixels * 4.4F * dm.heightPixels * maxDrag);
  }

  /**
   * Builds the program for weatherType. The current program is released first only while a reload
   * is pending.
   */
  private void updateShader() {
    if (shader != null && needsReload) {
      shader.release();
    }
    String vertexSource;
    // Default fragment stage: the color comes from the vertex, and alpha is the vertex alpha times
    // the red channel of the texture on unit 0.
    String fragmentSource =
        "precision mediump float;\n"
            + "\n"
            + "uniform sampler2D t_texture;\n"
            + "\n"
            + "varying vec4 vRGBA;\n"
            + "\n"
            + "void main()\n"
            + "{\n"
            + "gl_FragColor.a = vRGBA.a * texture2D(t_texture, gl_PointCoord).r;\n"
            + "gl_FragColor.rgb = vRGBA.rgb;\n"
            + "}\n";
    switch (weatherType) {
      case RAIN:
        // In every variant, a slot is hidden (size 0, moved to 1000,1000) once uTime reaches its
        // end time aLifeTime.y. Otherwise delta = 1 - (end - t) / span is the elapsed share of
        // life, and the point moves from its start along aVector by span * delta. Rain alpha rises
        // and then falls; for example, delta 0.25 and 0.75 both give aAlpha * 0.5. x is shifted by
        // -uOffset plus a sway of aSine.x * aSine.y * sin(2t + aSine.z), then wrapped into [-1.25,
        // 1.25) so points re-enter from the other side.
        vertexSource =
            "attribute vec2 aPositionStart;\n"
                + "attribute vec2 aVector;\n"
                + "attribute float aSize;\n"
                + "attribute vec2 aLifeTime;\n"
                + "attribute float aAlpha;\n"
                + "attribute vec3 aSine;\n"
                + "attribute vec3 aRGB;\n"
                + "\n"
                + "uniform float uTime;\n"
                + "uniform float uOffset;\n"
                + "\n"
                + "varying vec4 vRGBA;\n"
                + "\n"
                + "void main()\n"
                + "{\n"
                + "\n"
                + "   vec2 finalPosition;\n"
                + "\n"
                + "   if (uTime >= aLifeTime.y) {\n"
                + "\n"
                + "       gl_PointSize = 0.0;\n"
                + "\n"
                + "       finalPosition = vec2(1000.0, 1000.0);\n"
                + "\n"
                + "       vRGBA = vec4(1.0, 1.0, 1.0, 0.0);\n"
                + "\n"
                + "   } else {\n"
                + "\n"
                + "       float delta = 1.0 - (aLifeTime.y - uTime) / aLifeTime.x;\n"
                + "\n"
                + "       if (delta < 0.5)       {           vRGBA.a = aAlpha * delta * 2.0;       }else{           vRGBA.a = aAlpha * (2.0 - delta * 2.0);       }\n" + "       \n"
                + "       vRGBA.rgb = aRGB;\n"
                + "\n"
                + "       finalPosition = aVector * (aLifeTime.x * delta) + aPositionStart;\n"
                + "       finalPosition.x = mod(finalPosition.x - uOffset + mix(0.0, aSine.y * sin(2.0 * uTime + aSine.z), aSine.x), 2.5) - 1.25;\n" + "       gl_PointSize = aSize;\n"
                + "\n"
                + "   }\n"
                + "\n"
                + "   gl_Position.xy = finalPosition;\n"
                + "   gl_Position.zw = vec2(1.0, 1.0);\n"
                + "\n"
                + "}";
        shader = new ShaderProgram(vertexSource, fragmentSource);
        break;
      // Same motion as rain, but vertex alpha stays a flat aAlpha.
      case DRIZZLE:
        vertexSource =
            "attribute vec2 aPositionStart;\n"
                + "attribute vec2 aVector;\n"
                + "attribute float aSize;\n"
                + "attribute vec2 aLifeTime;\n"
                + "attribute float aAlpha;\n"
                + "attribute vec3 aSine;\n"
                + "attribute vec3 aRGB;\n"
                + "\n"
                + "uniform float uTime;\n"
                + "uniform float uOffset;\n"
                + "\n"
                + "varying vec4 vRGBA;\n"
                + "\n"
                + "void main()\n"
                + "{\n"
                + "\n"
                + "   vec2 finalPosition;\n"
                + "\n"
                + "   if (uTime >= aLifeTime.y) {\n"
                + "\n"
                + "       gl_PointSize = 0.0;\n"
                + "\n"
                + "       finalPosition = vec2(1000.0, 1000.0);\n"
                + "\n"
                + "       vRGBA = vec4(1.0, 1.0, 1.0, 0.0);\n"
                + "\n"
                + "   } else {\n"
                + "\n"
                + "       float delta = 1.0 - (aLifeTime.y - uTime) / aLifeTime.x;\n"
                + "\n"
                + "       vRGBA.a = aAlpha;       \n"
                + "       vRGBA.rgb = aRGB;\n"
                + "\n"
                + "       finalPosition = aVector * (aLifeTime.x * delta) + aPositionStart;\n"
                + "       finalPosition.x = mod(finalPosition.x - uOffset + mix(0.0, aSine.y * sin(2.0 * uTime + aSine.z), aSine.x), 2.5) - 1.25;\n" + "       gl_PointSize = aSize;\n"
                + "\n"
                + "   }\n"
                + "\n"
                + "   gl_Position.xy = finalPosition;\n"
                + "   gl_Position.zw = vec2(1.0, 1.0);\n"
                + "\n"
                + "}";
        // Drizzle takes RGB from the texture on unit 0 and alpha only from the red channel of the
        // unit 1 texture, so the vertex alpha and color have no effect here.
        fragmentSource =
            "precision mediump float;\n"
                + "\n"
                + "uniform sampler2D t_texture;\n"
                + "uniform sampler2D t_texture_alpha;\n"
                + "\n"
                + "varying vec4 vRGBA;\n"
                + "\n"
                + "void main()\n"
                + "{\n"
                + "gl_FragColor = texture2D(t_texture, gl_PointCoord);\n"
                + "gl_FragColor.a = texture2D(t_texture_alpha, gl_PointCoord).r;\n"
                + "}\n";
        shader = new ShaderProgram(vertexSource, fragmentSource);
        break;
      case DUST:
        // Dust flickers. Its alpha is abs(sin(aAlpha * delta * 2 * (end - t))), so it keeps
        // pulsing between 0 and 1 rather than following a single ramp.
        vertexSource =
            "attribute vec2 aPositionStart;\n"
                + "attribute vec2 aVector;\n"
                + "attribute float aSize;\n"
                + "attribute vec2 aLifeTime;\n"
                + "attribute float aAlpha;\n"
                + "attribute vec3 aSine;\n"
                + "attribute vec3 aRGB;\n"
                + "\n"
                + "uniform float uTime;\n"
                + "uniform float uOffset;\n"
                + "\n"
                + "varying vec4 vRGBA;\n"
                + "\n"
                + "void main()\n"
                + "{\n"
                + "\n"
                + "   vec2 finalPosition;\n"
                + "\n"
                + "   if (uTime >= aLifeTime.y) {\n"
                + "\n"
                + "       gl_PointSize = 0.0;\n"
                + "\n"
                + "       finalPosition = vec2(1000.0, 1000.0);\n"
                + "\n"
                + "       vRGBA = vec4(1.0, 1.0, 1.0, 0.0);\n"
                + "\n"
                + "   } else {\n"
                + "\n"
                + "       float delta = 1.0 - (aLifeTime.y - uTime) / aLifeTime.x;\n"
                + "\n"
                + "       vRGBA.a = abs(sin(aAlpha * delta * 2.0 * (aLifeTime.y - uTime)));\n"
                + "       \n"
                + "       vRGBA.rgb = aRGB;\n"
                + "\n"
                + "       finalPosition = aVector * (aLifeTime.x * delta) + aPositionStart;\n"
                + "       finalPosition.x = mod(finalPosition.x - uOffset + mix(0.0, aSine.y * sin(2.0 * uTime + aSine.z), aSine.x), 2.5) - 1.25;\n" + "       gl_PointSize = aSize;\n"
                + "\n"
                + "   }\n"
                + "\n"
                + "   gl_Position.xy = finalPosition;\n"
                + "   gl_Position.zw = vec2(1.0, 1.0);\n"
                + "\n"
                + "}";
        // Texture color, with alpha set to the vertex alpha times the red channel of the unit 1
        // texture. STARS uses the same fragment stage.
        fragmentSource =
            "precision mediump float;\n"
                + "\n"
                + "uniform sampler2D t_texture;\n"
                + "uniform sampler2D t_texture_alpha;\n"
                + "\n"
                + "varying vec4 vRGBA;\n"
                + "\n"
                + "void main()\n"
                + "{\n"
                + "gl_FragColor = texture2D(t_texture, gl_PointCoord);\n"
                + "gl_FragColor.a = vRGBA.a * texture2D(t_texture_alpha, gl_PointCoord).r;\n"
                + "}\n";
        shader = new ShaderProgram(vertexSource, fragmentSource);
        break;
      case STARS:
        // For stars, delta = abs(sin(end - 2t)) is an oscillation and not the elapsed share of
        // life. Both the offset along aVector and the alpha (up to 2 * aAlpha) therefore swing
        // back and forth over time.
        vertexSource =
            "attribute vec2 aPositionStart;\n"
                + "attribute vec2 aVector;\n"
                + "attribute float aSize;\n"
                + "attribute vec2 aLifeTime;\n"
                + "attribute float aAlpha;\n"
                + "attribute vec3 aSine;\n"
                + "attribute vec3 aRGB;\n"
                + "\n"
                + "uniform float uTime;\n"
                + "uniform float uOffset;\n"
                + "\n"
                + "varying vec4 vRGBA;\n"
                + "\n"
                + "void main()\n"
                + "{\n"
                + "\n"
                + "   vec2 finalPosition;\n"
                + "\n"
                + "   if (uTime >= aLifeTime.y) {\n"
                + "\n"
                + "       gl_PointSize = 0.0;\n"
                + "\n"
                + "       finalPosition = vec2(1000.0, 1000.0);\n"
                + "\n"
                + "       vRGBA = vec4(1.0, 1.0, 1.0, 0.0);\n"
                + "\n"
                + "   } else {\n"
                + "\n"
                + "       float delta = abs(sin(aLifeTime.y - uTime * 2.0));\n"
                + "\n"
                + "       vRGBA.a = aAlpha * delta * 2.0;\n" + "       vRGBA.rgb = aRGB;\n" + "\n"
                + "       finalPosition = aVector * (aLifeTime.x * delta) + aPositionStart;\n"
                + "       finalPosition.x = mod(finalPosition.x - uOffset + mix(0.0, aSine.y * sin(2.0 * uTime + aSine.z), aSine.x), 2.5) - 1.25;\n" + "       gl_PointSize = aSize;\n"
                + "\n"
                + "   }\n"
                + "\n"
                + "   gl_Position.xy = finalPosition;\n"
                + "   gl_Position.zw = vec2(1.0, 1.0);\n"
                + "\n"
                + "}";
        fragmentSource =
            "precision mediump float;\n"
                + "\n"
                + "uniform sampler2D t_texture;\n"
                + "uniform sampler2D t_texture_alpha;\n"
                + "\n"
                + "varying vec4 vRGBA;\n"
                + "\n"
                + "void main()\n"
                + "{\n"
                + "gl_FragColor = texture2D(t_texture, gl_PointCoord);\n"
                + "gl_FragColor.a = vRGBA.a * texture2D(t_texture_alpha, gl_PointCoord).r;\n"
                + "}\n";
        shader = new ShaderProgram(vertexSource, fragmentSource);
        break;
      default:
        // Any other mode uses the rain vertex stage with the default fragment stage.
        vertexSource =
            "attribute vec2 aPositionStart;\n"
                + "attribute vec2 aVector;\n"
                + "attribute float aSize;\n"
                + "attribute vec2 aLifeTime;\n"
                + "attribute float aAlpha;\n"
                + "attribute vec3 aSine;\n"
                + "attribute vec3 aRGB;\n"
                + "\n"
                + "uniform float uTime;\n"
                + "uniform float uOffset;\n"
                + "\n"
                + "varying vec4 vRGBA;\n"
                + "\n"
                + "void main()\n"
                + "{\n"
                + "\n"
                + "   vec2 finalPosition;\n"
                + "\n"
                + "   if (uTime >= aLifeTime.y) {\n"
                + "\n"
                + "       gl_PointSize = 0.0;\n"
                + "\n"
                + "       finalPosition = vec2(1000.0, 1000.0);\n"
                + "\n"
                + "       vRGBA = vec4(1.0, 1.0, 1.0, 0.0);\n"
                + "\n"
                + "   } else {\n"
                + "\n"
                + "       float delta = 1.0 - (aLifeTime.y - uTime) / aLifeTime.x;\n"
                + "\n"
                + "       if (delta < 0.5)       {           vRGBA.a = aAlpha * delta * 2.0;       }else{           vRGBA.a = aAlpha * (2.0 - delta * 2.0);       }\n" + "       \n"
                + "       vRGBA.rgb = aRGB;\n"
                + "\n"
                + "       finalPosition = aVector * (aLifeTime.x * delta) + aPositionStart;\n"
                + "       finalPosition.x = mod(finalPosition.x - uOffset + mix(0.0, aSine.y * sin(2.0 * uTime + aSine.z), aSine.x), 2.5) - 1.25;\n" + "       gl_PointSize = aSize;\n"
                + "\n"
                + "   }\n"
                + "\n"
                + "   gl_Position.xy = finalPosition;\n"
                + "   gl_Position.zw = vec2(1.0, 1.0);\n"
                + "\n"
                + "}";
        shader = new ShaderProgram(vertexSource, fragmentSource);
    }
  }

  @Override
  protected void disableAttributes() {
    GLES20.glDisableVertexAttribArray(positionStartLoc);
    GLES20.glDisableVertexAttribArray(vectorLoc);
    GLES20.glDisableVertexAttribArray(sizeLoc);
    GLES20.glDisableVertexAttribArray(lifeTimeLoc);
    GLES20.glDisableVertexAttribArray(alphaLoc);
    GLES20.glDisableVertexAttribArray(sineLoc);
    GLES20.glDisableVertexAttribArray(colorLoc);
  }

  /**
   * Fills every ring slot with a random start in [-1, 1) and zeros elsewhere. Because each slot's
   * end time is 0, the shader hides it whenever uTime is at least 0, until a spawned particle
   * overwrites it.
   */
  private void uploadParticles() {
    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferId);

    // Allocates the whole ring once. Later frames only patch parts of it with glBufferSubData, so
    // its size fixes maxParticles for the buffer's life.
    vertexData = new float[STRIDE_FLOATS * maxParticles];
    for (int i = 0; i < maxParticles; i++) {
      vertexData[i * STRIDE_FLOATS] = random.nextFloat() * 2 - 1f;
      vertexData[i * STRIDE_FLOATS + 1] = random.nextFloat() * 2 - 1f;
      vertexData[i * STRIDE_FLOATS + 4] = 0;
    }

    vertexBuffer =
        ByteBuffer.allocateDirect(vertexData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    vertexBuffer.put(vertexData).position(0);
    // GL_DYNAMIC_DRAW matches the per-frame partial rewrites done in draw.
    GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexData.length * 4, vertexBuffer, GLES20.GL_DYNAMIC_DRAW);
    // A fresh buffer holds no live particles, so writing restarts at slot 0.
    writeIndex = 0;
    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
  }

  @Override
  protected void createBuffers() {
    // Only creates the buffer name. Storage is allocated later by uploadParticles.
    GLES20.glGenBuffers(1, bufferIds, 0);
    bufferId = bufferIds[0];
  }

  @Override
  protected void fetchLocations() {
    // Must run after the program for the current weatherType exists, because locations belong to
    // that program and change when it is rebuilt.
    positionStartLoc = GLES20.glGetAttribLocation(shader.getProgramId(), "aPositionStart");
    vectorLoc = GLES20.glGetAttribLocation(shader.getProgramId(), "aVector");
    sizeLoc = GLES20.glGetAttribLocation(shader.getProgramId(), "aSize");
    lifeTimeLoc = GLES20.glGetAttribLocation(shader.getProgramId(), "aLifeTime");
    alphaLoc = GLES20.glGetAttribLocation(shader.getProgramId(), "aAlpha");
    sineLoc = GLES20.glGetAttribLocation(shader.getProgramId(), "aSine");
    colorLoc = GLES20.glGetAttribLocation(shader.getProgramId(), "aRGB");

    timeUniformLoc = GLES20.glGetUniformLocation(shader.getProgramId(), "uTime");
    offsetUniformLoc = GLES20.glGetUniformLocation(shader.getProgramId(), "uOffset");
    GLES20.glGetUniformLocation(shader.getProgramId(), "uRotationMatrix");
    textureUniformLoc = GLES20.glGetUniformLocation(shader.getProgramId(), "t_texture");
    // The default and rain fragment stages declare no t_texture_alpha, so this location can be -1.
    // GL ignores glUniform1i calls made on location -1.
    alphaTextureUniformLoc = GLES20.glGetUniformLocation(shader.getProgramId(), "t_texture_alpha");
  }

  @Override
  protected void prepareShader() {
    updateShader();
  }

  @Override
  protected void loadTextures() {
    // Index 0 is bound to unit 0 and index 1 to unit 1 in draw.
    Texture[] textures = TextureLoader.loadTextures(context, level);
    primaryTexture = textures[0];
    alphaTexture = textures[1];
  }

  @Override
  protected void deleteBuffers() {
    GLES20.glDeleteBuffers(1, bufferIds, 0);
    bufferId = -1;
  }

  @Override
  protected void resetLocations() {
    positionStartLoc = -1;
    vectorLoc = -1;
    sizeLoc = -1;
    lifeTimeLoc = -1;
    alphaLoc = -1;
    sineLoc = -1;
    colorLoc = -1;

    timeUniformLoc = -1;
    offsetUniformLoc = -1;
    textureUniformLoc = -1;
    alphaTextureUniformLoc = -1;
  }

  @Override
  protected void releaseShader() {
    shader.release();
  }

  @Override
  protected void releaseTextures() {
    if (primaryTexture != null) {
      primaryTexture.delete();
    }
    if (alphaTexture != null) {
      alphaTexture.delete();
    }
  }

  @Override
  public void prepare() {
    super.prepare();
    // uploadParticles binds bufferId, so the buffer must already exist when it runs, which is why
    // it comes after super.prepare.
    uploadParticles();
  }

  @Override
  public void onSurfaceChanged(int width, int height) {
    super.onSurfaceChanged(width, height);
    // Passes the new surface size to the emitter for its own use.
    emitter.setViewport(width, height);
  }

  /**
   * Per-frame entry point. It spawns a batch from the elapsed time, writes it into the ring, and
   * draws all maxParticles slots as points.
   */
  public void draw(long totalElapsedNS, long elapsedNS) {
    if (maxParticles == 0) {
      return;
    }
    DebugLog.checkGlError("onRender start error");

    GLES20.glUseProgram(0);
    shader.use();

    // Rebuilds all GL state after a weather change, and also on the first frame. The flag is
    // cleared only after prepare, so updateShader still sees it set during this sequence.
    if (needsReload) {
      release();
      reset();
      prepare();
      needsReload = false;
    }

    primaryTexture.bindToUnit(0);
    if (alphaTexture != null) {
      alphaTexture.bindToUnit(1);
    }
    // Samplers read unit 0 for the main texture and unit 1 for the alpha texture.
    GLES20.glUniform1i(textureUniformLoc, 0);
    GLES20.glUniform1i(alphaTextureUniformLoc, 1);

    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferId);

    // Integer division drops sub-millisecond time. For example, 16.7 ms of nanoseconds becomes 16.
    deltaMs = (elapsedNS / 1000000);
    timeSeconds = (float) (totalElapsedNS / 1000000f / 1000f);

    // Clamp long frame gaps
    if (deltaMs > 180) {
      deltaMs = 180;
    }
    // Spawn count is truncated. With spawnRate 30 and 16 ms frames: 0.48 gives 0, the accumulator
    // then holds 16 and 32 ms gives 0.96, the accumulator holds 32 and 48 ms gives 1.44, which
    // spawns 1.
    Particle[] particles = emitter.generate((int) ((spawnRate * ((spawnAccumulator + deltaMs) / 1000))), timeSeconds);

    if (particles.length > 0) {
      // A positive value is the number of particles that do not fit between writeIndex and the
      // ring's end.
      overflowCount = writeIndex + particles.length - maxParticles;
      // Staging buffer for this batch only. It is sized in bytes and viewed as floats.
      vertexBuffer =
          ByteBuffer.allocateDirect(particles.length * STRIDE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
      for (int i = 0; i < particles.length; i++) {

        // Setting the position to length * (i + 1) puts particle i right after the previous one,
        // provided every data array holds STRIDE_FLOATS floats.
        vertexBuffer.put(particles[i].data)
            .position(particles[i].data.length * (i + 1));
      }

      // New particles run past the end of the ring buffer
      if (overflowCount > 0) {
        // The tail fills the ring from writeIndex, the carryCount overflowing particles go to slot
        // 0 and the write index restarts after them; an overflow larger than the batch
        // leaves nothing written and restarts at slot 0.
        if (overflowCount <= particles.length) {
          // Example: 912 slots, writeIndex 910 and 5 new particles give an overflow of 3.
          // Particles 0-1 go to slots 910-911, particles 2-4 go to slots 0-2, and writeIndex
          // becomes 3.
          carryCount = overflowCount;
          vertexBuffer.position(0);
          GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, writeIndex * STRIDE_BYTES, (particles.length - carryCount) * STRIDE_BYTES,
              vertexBuffer);
          vertexBuffer.position((particles.length - carryCount) * STRIDE_FLOATS);
          GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, carryCount * STRIDE_BYTES,
              vertexBuffer);
        } else {
          carryCount = 0;
        }
        writeIndex = carryCount;
      } else {
        vertexBuffer.position(0);
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, writeIndex * STRIDE_BYTES, particles.length * STRIDE_BYTES, vertexBuffer);
        // This can land exactly on maxParticles, for example at 910 + 2 = 912. The next batch then
        // overflows by its full size, writes zero particles at the end, and writes all of them
        // from slot 0.
        writeIndex += particles.length;
        if (writeIndex > maxParticles) {
          writeIndex -= maxParticles;
        }
      }
      // Discards the fractional spawn time left over from this frame.
      spawnAccumulator = 0;
    } else {
      spawnAccumulator += deltaMs;
    }

    GLES20.glEnableVertexAttribArray(positionStartLoc);
    GLES20.glEnableVertexAttribArray(vectorLoc);
    GLES20.glEnableVertexAttribArray(sizeLoc);
    GLES20.glEnableVertexAttribArray(lifeTimeLoc);
    GLES20.glEnableVertexAttribArray(alphaLoc);
    GLES20.glEnableVertexAttribArray(sineLoc);
    GLES20.glEnableVertexAttribArray(colorLoc);

    // Offsets are byte positions within each 56-byte slot of the bound buffer.
    GLES20.glVertexAttribPointer(positionStartLoc, 2, GLES20.GL_FLOAT, false, STRIDE_BYTES, ATTR_OFFSET_START);
    GLES20.glVertexAttribPointer(vectorLoc, 2, GLES20.GL_FLOAT, false, STRIDE_BYTES, ATTR_OFFSET_VECTOR);
    GLES20.glVertexAttribPointer(sizeLoc, 1, GLES20.GL_FLOAT, false, STRIDE_BYTES, ATTR_OFFSET_SIZE);
    GLES20.glVertexAttribPointer(lifeTimeLoc, 2, GLES20.GL_FLOAT, false, STRIDE_BYTES, ATTR_OFFSET_LIFE_TIME);
    GLES20.glVertexAttribPointer(alphaLoc, 1, GLES20.GL_FLOAT, false, STRIDE_BYTES, ATTR_OFFSET_ALPHA);
    GLES20.glVertexAttribPointer(sineLoc, 3, GLES20.GL_FLOAT, false, STRIDE_BYTES, ATTR_OFFSET_SPIN);
    GLES20.glVertexAttribPointer(colorLoc, 3, GLES20.GL_FLOAT, false, STRIDE_BYTES, ATTR_OFFSET_COLOR);

    // The same timeSeconds value goes to the emitter and to the shader, so end times and uTime are
    // compared on one clock.
    GLES20.glUniform1f(timeUniformLoc, timeSeconds);
    // The inherited intensity value becomes uOffset, which shifts every point's x before the wrap.
    GLES20.glUniform1f(offsetUniformLoc, intensity);

    // Standard source-alpha blending lets the shader alpha fade points in and out, and
    // alpha-to-coverage also applies only during this draw.
    GLES20.glEnable(GLES20.GL_BLEND);
    GLES20.glEnable(GLES20.GL_SAMPLE_ALPHA_TO_COVERAGE);
    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

    DebugLog.checkGlError("pre glDrawArrays error");
    // Draws every slot each frame. Empty and expired slots cost a vertex each but are hidden by
    // the shader.
    GLES20.glDrawArrays(GLES20.GL_POINTS, 0, maxParticles);
    DebugLog.checkGlError("post glDrawArrays error");

    GLES20.glDisable(GLES20.GL_SAMPLE_ALPHA_TO_COVERAGE);
    GLES20.glDisable(GLES20.GL_BLEND);

    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

    DebugLog.checkGlError("onRender end error");
  }

  public void setConfig(ParticleProfile profile) {
    this.profile = profile;
    emitter.setConfig(profile);

    // The spawn rate depends on the inherited width and height, so it reflects whatever size is
    // known when this is called.
    spawnRate = this.profile.computeSpawnRate(width, height);
  }

  /**
   * A reload happens only when weatherCode changes. A new particleMode with the same code keeps
   * the current shader and textures.
   */
  public void setWeatherState(RenderVars state) {
    if (level != state.weatherCode) {
      weatherType = state.particleMode;
      level = state.weatherCode;
      needsReload = true;
      // Builds the new program at once and releases the old one while needsReload is set. The next
      // draw then reloads textures, buffers and locations.
      updateShader();
    }
    // Runs on every call, even when the weather code has not changed.
    emitter.setMode(state.layer);
  }
}
