/*
 * Keeps GLSL source for nine vertex and fragment shader pairs, compiles them into ShaderProgram
 * objects and hands them out to callers. loadPrograms must run first: until then, and after a
 * failed load for the programs it did not reach, the getters return null. Every vertex shader is
 * identical: it copies a_texture_coord to v_texture_coord and transforms a_vertex_coord by
 * u_vertex_transform_mat. The fragment shaders differ in how they combine t_texture_0 with further
 * textures and the u_alpha strength uniform, and getProgram picks one of them from an integer type
 * code.
 */
package com.ellalia.weatherback.shader;

import timber.log.Timber;

public class ShaderPrograms {
	// Simple program
	private static String simpleVertexShader = "" + 
		"precision mediump float;\n\n" +

		"attribute vec4 a_vertex_coord;\n" +
		"attribute vec2 a_texture_coord;\n\n" +
		
		"uniform mat4 u_vertex_transform_mat;\n\n" +

		"varying vec2 v_texture_coord;\n\n" +

		"void main()\n" +
		"{\n" +
		"    v_texture_coord = a_texture_coord;\n" +
		"    gl_Position = u_vertex_transform_mat * a_vertex_coord;\n" +
		"}";

	/**
	 * Samples t_texture_0 at the interpolated coordinate and writes it unchanged, alpha included;
	 * it declares no u_alpha uniform.
	 */
	private static String simpleFragmentShader = "" + 
		"precision mediump float;\n" +
		"precision lowp sampler2D;\n\n" +

		"uniform sampler2D t_texture_0;\n\n" +

		"varying vec2 v_texture_coord;\n\n" +

		"void main()\n" +
		"{\n" +
		"    gl_FragColor = texture2D(t_texture_0, v_texture_coord);\n" +
		"}";

	// Desaturate program
	private static String saturateVertexShader = "" + 
		"precision mediump float;\n\n" +

		"attribute vec4 a_vertex_coord;\n" +
		"attribute vec2 a_texture_coord;\n\n" +
		
		"uniform mat4 u_vertex_transform_mat;\n\n" +

		"varying vec2 v_texture_coord;\n\n" +

		"void main()\n" +
		"{\n" +
		"    v_texture_coord = a_texture_coord;\n" +
		"    gl_Position = u_vertex_transform_mat * a_vertex_coord;\n" +
		"}";

	/**
	 * Mixes each texel toward its gray level, a dot product with weights 0.3, 0.59 and 0.11, by
	 * u_alpha: 0 keeps the color and 1 gives full gray. For pure red with u_alpha 0.5, gray is 0.3
	 * and the output is (0.65, 0.15, 0.15). Output alpha is always 1.0, so the texture's own alpha
	 * is dropped.
	 */
	private static String saturateFragmentShader = "" + 
		"precision mediump float;\n" +
		"precision lowp sampler2D;\n\n" +

		"uniform sampler2D t_texture_0;\n" +
		"uniform float u_alpha;\n\n" +

		"varying vec2 v_texture_coord;\n\n" +

		"vec4 saturate(vec3 color, float sat_alpha) {\n" +
		"    vec3 grayXfer = vec3(0.3, 0.59, 0.11);\n" +
		"    vec3 gray = vec3(dot(grayXfer, color));\n" +
		"    return vec4(mix(color, gray, sat_alpha), 1.0);\n" +
		"}\n\n" +
		
		"void main()\n" +
		"{\n" +
		"lowp vec4 base = texture2D(t_texture_0, v_texture_coord);\n\n" +
		
		"gl_FragColor = saturate(base.rgb, u_alpha);\n" +
		"}";

	// Screen program
	private static String screenVertexShader = "" + 
		"precision mediump float;\n\n" +

		"attribute vec4 a_vertex_coord;\n" +
		"attribute vec2 a_texture_coord;\n\n" +
		
		"uniform mat4 u_vertex_transform_mat;\n\n" +

		"varying vec2 v_texture_coord;\n\n" +

		"void main()\n" +
		"{\n" +
		"    v_texture_coord = a_texture_coord;\n" +
		"    gl_Position = u_vertex_transform_mat * a_vertex_coord;\n" +
		"}";

	/**
	 * Screen-blends t_texture_1 over t_texture_0 as 1 - (1 - blend) * (1 - base), then moves a
	 * fixed 60 percent of the way from the base to that value, since no strength uniform is
	 * declared. With base 0.5 and blend 0.5 the screen value is 0.75 and the output 0.5 + 0.6 *
	 * 0.25 = 0.65. For inputs within 0 to 1, screening never darkens a channel.
	 */
	private static String screenFragmentShader = "" + 
		"precision mediump float;\n" +
		"precision lowp sampler2D;\n\n" +

		"uniform sampler2D t_texture_0;\n" +
		"uniform sampler2D t_texture_1;\n\n" +

		"varying vec2 v_texture_coord;\n\n" +

		"const vec4 white = vec4(1.0);\n\n" +

		"void main (void)\n" +
		"{\n" +
		"    vec4 base  = texture2D(t_texture_0, v_texture_coord);\n" +
		"    vec4 blend = texture2D(t_texture_1, v_texture_coord);\n\n" +

		"    vec4 result = white - ((white - blend) * (white - base));\n\n" +

		"    gl_FragColor = mix(base, result, 0.6);\n" +
		"}";

	// Overlay program
	private static String overlayVertexShader = "" + 
		"precision mediump float;\n\n" +

		"attribute vec4 a_vertex_coord;\n" +
		"attribute vec2 a_texture_coord;\n\n" +
		
		"uniform mat4 u_vertex_transform_mat;\n\n" +

		"varying vec2 v_texture_coord;\n\n" +

		"void main()\n" +
		"{\n" +
		"    v_texture_coord = a_texture_coord;\n" +
		"    gl_Position = u_vertex_transform_mat * a_vertex_coord;\n" +
		"}";

	/**
	 * The branch is chosen from the base pixel's luminance. Below 0.45 it multiplies, above 0.55
	 * it screens, and in between it blends the two. The factor (luminance - 0.45) * 10 maps the
	 * band 0.45 to 0.55 onto 0 to 1. For example, luminance 0.5 gives a half-and-half mix.
	 * lumCoeff has 0.0 in its fourth slot, so base.a is left out of the luminance. u_alpha sets how
	 * far the result replaces the base.
	 */
	private static String overlayFragmentShader = "" + 
		"precision mediump float;\n" +
		"precision lowp sampler2D;\n\n" +

		"uniform sampler2D t_texture_0;\n" +
		"uniform sampler2D t_texture_1;\n" +
		"uniform float u_alpha;\n\n" +

		"varying vec2 v_texture_coord;\n\n" +

		"const vec4 white = vec4(1.0);\n" +
		"const vec4 lumCoeff = vec4(0.2125, 0.7154, 0.0721, 0.0);\n\n" +

		"void main (void)\n" +
		"{\n" +
		"    vec4 base  = texture2D(t_texture_0, v_texture_coord);\n" +
		"    vec4 blend = texture2D(t_texture_1, v_texture_coord);\n\n" +

		"    vec4 result;\n" +
		"\tfloat luminance = dot(base, lumCoeff);\n" +
		"\tif (luminance < 0.45){\n" +
		"    \tresult = 2.0 * blend * base;\n" +
		"    }\n" +
		"\telse if (luminance > 0.55){\n" +
		"    \tresult = white - 2.0 * (white - blend) * (white - base);\n" +
		"    }\n" +
		"\telse\n" +
		"\t{\n" +
		"    \tvec4 result1 = 2.0 * blend * base;\n" +
		"    \tvec4 result2 = white - 2.0 * (white - blend) * (white - base);\n" +
		"    \tresult = mix(result1, result2, (luminance - 0.45) * 10.0);\n" +
		"\t}\n" +
		"\t\n" +
		"\t//result = clamp(result, 0.0, 1.0);\n\n" +

		"    gl_FragColor = mix(base, result, u_alpha);\n" +
		"}";
	// Hard light program
	private static String hardLightVertexShader = "" + 
		"precision mediump float;\n\n" +

		"attribute vec4 a_vertex_coord;\n" +
		"attribute vec2 a_texture_coord;\n\n" +
		
		"uniform mat4 u_vertex_transform_mat;\n\n" +

		"varying vec2 v_texture_coord;\n\n" +

		"void main()\n" +
		"{\n" +
		"    v_texture_coord = a_texture_coord;\n" +
		"    gl_Position = u_vertex_transform_mat * a_vertex_coord;\n" +
		"}";

	/**
	 * Uses the same three branches and 0.45 to 0.55 crossfade as the overlay shader, but takes the
	 * luminance from the blend texel instead of the base, so the second texture decides whether a
	 * pixel is multiplied or screened. For base 0.5 and blend 0.3 in every channel, the blend
	 * luminance is 0.3, so the multiply branch gives 2 * 0.3 * 0.5 = 0.3; u_alpha then sets how
	 * much of that replaces the base.
	 */
	private static String hardLightFragmentShader = "" + 
		"precision mediump float;\n" +
		"precision lowp sampler2D;\n\n" +

		"uniform sampler2D t_texture_0;\n" +
		"uniform sampler2D t_texture_1;\n" +
		"uniform float u_alpha;\n\n" +
		
		"varying vec2 v_texture_coord;\n\n" +

		"const vec4 white = vec4(1.0);\n" +
		"const vec4 lumCoeff = vec4(0.2125, 0.7154, 0.0721, 0.0);\n\n" +

		"void main (void)\n" +
		"{\n" +
        "    vec4 base  = texture2D(t_texture_0, v_texture_coord);\n" +
        "    vec4 blend = texture2D(t_texture_1, v_texture_coord);\n\n" +

        "    vec4 result;\n" +
        "    float luminance = dot(blend, lumCoeff);\n" +
        "    if (luminance < 0.45){\n" +
        "        result = 2.0 * blend * base;\n" +
        "    }\n" +
        "    else if (luminance > 0.55){\n" +
        "        result = white - 2.0 * (white - blend) * (white - base);\n" +
        "    }\n" +
        "    else\n" +
        "    {\n" +
        "        vec4 result1 = 2.0 * blend * base;\n" +
        "        vec4 result2 = white - 2.0 * (white - blend) * (white - base);\n" +
        "        result = mix(result1, result2, (luminance - 0.45) * 10.0);\n" +
        "    }\n" +
        "    \n" +
        "    //result = clamp(result, 0.0, 1.0);\n\n" +

        "    gl_FragColor = mix(base, result, u_alpha);\n" +
		"}";

	// Star program
	private static String starsVertexShader = "" + 
		"precision mediump float;\n\n" +

		"attribute vec4 a_vertex_coord;\n" +
		"attribute vec2 a_texture_coord;\n\n" +
		
		"uniform mat4 u_vertex_transform_mat;\n\n" +

		"varying vec2 v_texture_coord;\n\n" +

		"void main()\n" +
		"{\n" +
		"    v_texture_coord = a_texture_coord;\n" +
		"    gl_Position = u_vertex_transform_mat * a_vertex_coord;\n" +
		"}";

	/**
	 * Keeps the base color and takes output alpha from the red channel of t_texture_1 times
	 * u_alpha, so the second texture acts as a grayscale mask. A mask value of 0.8 with u_alpha
	 * 0.5 gives alpha 0.4; u_alpha 0 gives alpha 0 everywhere.
	 */
	private static String starsFragmentShader = "" + 
		"precision mediump float;\n" +
		"precision lowp sampler2D;\n\n" +

		"uniform sampler2D t_texture_0;\n" +
		"uniform sampler2D t_texture_1;\n" +
		"uniform float u_alpha;\n\n" +
		
		"varying vec2 v_texture_coord;\n\n" +

		"void main (void)\n" +
		"{\n" +
        "    vec4 base  = texture2D(t_texture_0, v_texture_coord);\n" +
        "    vec4 alpha = texture2D(t_texture_1, v_texture_coord);\n\n" +

        "    gl_FragColor.rgb = base.rgb;\n" +
        "    gl_FragColor.a = alpha.r * u_alpha;\n" +
		"}";

	// Snow program
	private static String snowVertexShader = "" + 
		"precision mediump float;\n\n" +

		"attribute vec4 a_vertex_coord;\n" +
		"attribute vec2 a_texture_coord;\n\n" +
		
		"uniform mat4 u_vertex_transform_mat;\n\n" +

		"varying vec2 v_texture_coord;\n\n" +

		"void main()\n" +
		"{\n" +
		"    v_texture_coord = a_texture_coord;\n" +
		"    gl_Position = u_vertex_transform_mat * a_vertex_coord;\n" +
		"}";

	/**
	 * Reads a mask from the red channel of t_texture_2 and uses it twice: the base is darkened by
	 * mask times u_alpha, while the blend color is added by the mask alone, not scaled by u_alpha.
	 * With base 0.4, blend 1.0 and mask 0.5, u_alpha 1 gives 0.4 * 0.5 + 0.5 = 0.7 and u_alpha 0
	 * gives 0.4 + 0.5 = 0.9. Alpha is fixed at 1.0.
	 */
	private static String snowFragmentShader = "" + 
		"precision mediump float;\n" +
		"precision lowp sampler2D;\n\n" +

		"uniform sampler2D t_texture_0;\n" +
		"uniform sampler2D t_texture_1;\n" +
		"uniform sampler2D t_texture_2;\n" +
		"uniform float u_alpha;\n\n" +
		
		"varying vec2 v_texture_coord;\n\n" +

		"void main (void)\n" +
		"{\n" +
        "    vec4 base  = texture2D(t_texture_0, v_texture_coord);\n" +
        "    vec4 blend = texture2D(t_texture_1, v_texture_coord);\n" +
        "    float alpha = texture2D(t_texture_2, v_texture_coord).r;\n\n" +

        "       gl_FragColor= vec4(base.rgb * (1.0 - alpha * u_alpha) + blend.rgb*alpha, 1.0);\n" +
		"}";

	// Dust program
	private static String dustVertexShader = "" +
		"precision mediump float;\n\n" +

		"attribute vec4 a_vertex_coord;\n" +
		"attribute vec2 a_texture_coord;\n\n" +
		
		"uniform mat4 u_vertex_transform_mat;\n\n" +

		"varying vec2 v_texture_coord;\n\n" +

		"void main()\n" +
		"{\n" +
		"    v_texture_coord = a_texture_coord;\n" +
		"    gl_Position = u_vertex_transform_mat * a_vertex_coord;\n" +
		"}";

	/**
	 * Scales both the base color and the output alpha by the same factor, the red channel of
	 * t_texture_1 times u_alpha, so the color leaves premultiplied by its alpha. For a mask of 0.5
	 * and u_alpha 0.8 the factor is 0.4, giving rgb times 0.4 and alpha 0.4.
	 */
	private static String dustFragmentShader = "" + 
		"precision mediump float;\n" +
		"precision lowp sampler2D;\n\n" +

		"uniform sampler2D t_texture_0;\n" +
		"uniform sampler2D t_texture_1;\n" +
		"uniform float u_alpha;\n\n" +
		
		"varying vec2 v_texture_coord;\n\n" +

		"void main (void)\n" +
		"{\n" +
		"\n" +
        "    vec4 base  = texture2D(t_texture_0, v_texture_coord);\n" +
        "    float alpha = texture2D(t_texture_1, v_texture_coord).r;\n\n" +
        
        "       gl_FragColor= vec4(base.rgb * alpha * u_alpha, alpha * u_alpha);\n" +
        "\n" +
		"}";

	// Sunset and sunrise program
	private static String sunsetVertexShader = "" +
		"precision mediump float;\n\n" +

		"attribute vec4 a_vertex_coord;\n" +
		"attribute vec2 a_texture_coord;\n\n" +
		
		"uniform mat4 u_vertex_transform_mat;\n\n" +

		"varying vec2 v_texture_coord;\n\n" +

		"void main()\n" +
		"{\n" +
		"    v_texture_coord = a_texture_coord;\n" +
		"    gl_Position = u_vertex_transform_mat * a_vertex_coord;\n" +
		"}";

	/**
	 * Passes the texture color through and scales only its alpha by u_alpha, so u_alpha 0.25 on an
	 * opaque texel gives alpha 0.25.
	 */
	private static String sunsetFragmentShader = "" +
		"precision mediump float;\n" +
		"precision lowp sampler2D;\n\n" +

		"uniform sampler2D t_texture_0;\n" +
		"uniform float u_alpha;\n\n" +

		"varying vec2 v_texture_coord;\n\n" +
		
		"void main (void)\n" +
		"{\n" +
        "    vec4 base  = texture2D(t_texture_0, v_texture_coord);\n" +
        "    gl_FragColor = vec4(base.rgb, base.a * u_alpha);\n" +
		"}";

	// Shader programs
	private ShaderProgram simpleProgram;
	/**
	 * Each program field, simpleProgram included, stays null until loadPrograms reaches its step;
	 * a failed step leaves the programs after it null, while those already built keep their
	 * values.
	 */
	private ShaderProgram saturateProgram;
	private ShaderProgram screenProgram;
	private ShaderProgram hardLightProgram;
	private ShaderProgram overlayProgram;
	private ShaderProgram starsProgram;
	private ShaderProgram snowProgram;
	private ShaderProgram dustProgram;
	private ShaderProgram sunsetProgram;
	// Not assigned by loadPrograms
	private ShaderProgram pendingProgram;

	/**
	 * Builds the programs in a fixed order, simple, saturate, screen, overlay, hard light, stars,
	 * snow, dust, sunset, and returns false at the first one whose id is -1 after logging its
	 * name; true means all nine are valid.
	 */
	public boolean loadPrograms() {
		simpleProgram = new ShaderProgram(simpleVertexShader, simpleFragmentShader);
		if (!simpleProgram.isValid()) {
			// Timber.tag applies only to the next log call, which is why it is set again before
			// each error message.
			Timber.tag("ShaderManager");
			Timber.e("Shader load failed: simple");
			return false;
		}

		saturateProgram = new ShaderProgram(saturateVertexShader, saturateFragmentShader);
		if (!saturateProgram.isValid()) {
			Timber.tag("ShaderManager");
			Timber.e("Shader load failed: saturate");
			return false;
		}

		screenProgram = new ShaderProgram(screenVertexShader, screenFragmentShader);
		if (!screenProgram.isValid()) {
			Timber.tag("ShaderManager");
			Timber.e("Shader load failed: screen");
			return false;
		}

		overlayProgram = new ShaderProgram(overlayVertexShader, overlayFragmentShader);
		if (!overlayProgram.isValid()) {
			Timber.tag("ShaderManager");
			Timber.e("Shader load failed: overlay");
			return false;
		}

		hardLightProgram = new ShaderProgram(hardLightVertexShader, hardLightFragmentShader);
		if (!hardLightProgram.isValid()) {
			Timber.tag("ShaderManager");
			Timber.e("Shader load failed: hard light");
			return false;
		}

		starsProgram = new ShaderProgram(starsVertexShader, starsFragmentShader);
		if (!starsProgram.isValid()) {
			Timber.tag("ShaderManager");
			Timber.e("Shader load failed: stars");
			return false;
		}

		snowProgram = new ShaderProgram(snowVertexShader, snowFragmentShader);
		if (!snowProgram.isValid()) {
			Timber.tag("ShaderManager");
			Timber.e("Shader load failed: snow");
			return false;
		}

		dustProgram = new ShaderProgram(dustVertexShader, dustFragmentShader);
		if (!dustProgram.isValid()) {
			Timber.tag("ShaderManager");
			Timber.e("Shader load failed: dust");
			return false;
		}

		sunsetProgram = new ShaderProgram(sunsetVertexShader, sunsetFragmentShader);
		if (!sunsetProgram.isValid()) {
			Timber.tag("ShaderManager");
			Timber.e("Shader load failed: sunset sunrise");
			return false;
		}

		// No tag is set right before this call, so it is not logged under ShaderManager.
		Timber.i("Shader programs loaded successfully");
		return true;
	}

	/**
	 * Like the other getters, returns the field as it stands, so the result is null if
	 * loadPrograms has not built that program.
	 */
	public ShaderProgram getDust() {
		return dustProgram;
	}

	public ShaderProgram getHardLight() {
		return hardLightProgram;
	}

	public ShaderProgram getOverlay() {
		return overlayProgram;
	}

	public ShaderProgram getPending() {
		return pendingProgram;
	}

	public ShaderProgram getSaturate() {
		return saturateProgram;
	}

	public ShaderProgram getScreen() {
		return screenProgram;
	}

	/**
	 * Maps a type code to a blend program: 1 snow, 2 to 4 hard light, 5 dust, 6, 7 and 9 to 11
	 * screen, 8 overlay, 17 sunset, and 18, 19 and 21 pendingProgram. Any other code, such as 0,
	 * 12 or 20, returns null, as does a code whose program is still null, so callers must check
	 * the result. The simple, saturate and stars programs are reached only through their own
	 * getters.
	 */
	public ShaderProgram getProgram(int type) {
		switch (type) {
		case 1:
			return getSnow();
		case 2:
		case 3:
		case 4:
			return getHardLight();
		case 5:
			return getDust();
		case 6:
		case 7:
		case 9:
		case 10:
		case 11:
			return getScreen();
		case 8:
			return getOverlay();
		case 17:
			return getSunset();
		case 18:
		case 19:
		case 21:
			return getPending();
		}
		return null;
	}

	public ShaderProgram getSimple() {
		return simpleProgram;
	}

	public ShaderProgram getSnow() {
		return snowProgram;
	}

	public ShaderProgram getStars() {
		return starsProgram;
	}

	public ShaderProgram getSunset() {
		return sunsetProgram;
	}
}
