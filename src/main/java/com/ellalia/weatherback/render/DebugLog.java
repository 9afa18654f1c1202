package com.ellalia.weatherback.render;

import android.opengl.GLES20;
import android.opengl.Matrix;

import timber.log.Timber;

/**
 * GL helpers shared by the renderers: matrices, the unit quad, program building and error checks.
 */
public final class DebugLog {

    /** How the composited image was last fitted to the surface. */
    public enum ScaleMode {
        NONE, WIDTH, HEIGHT, CUSTOM
    }

    private DebugLog() {
    }

    public static float[] createMatrix() {
        float[] matrix = new float[16];
        // Starts as identity, so a matrix that is never changed draws untransformed.
        Matrix.setIdentityM(matrix, 0);
        return matrix;
    }

    /**
     * A triangle strip over -1..1, four floats per vertex: x, y, u, v. Texture row 0 is at the top,
     * as in images loaded from bitmaps.
     */
    public static float[] quadVertices() {
        // Stride 16 bytes (4 floats of 4 bytes): x,y at offset 0 and u,v at offset 8. As a strip,
        // the four vertices make two triangles.
        return new float[]{
                -1f, -1f, 0f, 1f,
                1f, -1f, 1f, 1f,
                -1f, 1f, 0f, 0f,
                1f, 1f, 1f, 0f,
        };
    }

    /** The same quad with row 0 at the bottom, as in textures that were rendered into. */
    public static float[] flippedQuadVertices() {
        return new float[]{
                -1f, -1f, 0f, 0f,
                1f, -1f, 1f, 0f,
                -1f, 1f, 0f, 1f,
                1f, 1f, 1f, 1f,
        };
    }

    public static void checkGlError(String message) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            // Reads one error flag per call, and any further queued errors wait for the next call.
            // Codes print in hex, e.g. 0x500 for GL_INVALID_ENUM.
            Timber.e("%s: 0x%s", message, Integer.toHexString(error));
        }
    }

    /** Compiles and links the two shaders; 0 when either fails. */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // Callers treat a return of 0 as no program and must not use it.
        if (linked[0] != GLES20.GL_TRUE) {
            Timber.e("Could not link program: %s", GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A status of 0 is GL_FALSE, meaning the compile failed, and the info log says why.
        if (compiled[0] == 0) {
            Timber.e("Could not compile shader %s: %s", type, GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
