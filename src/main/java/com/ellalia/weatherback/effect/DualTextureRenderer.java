/*
 * Draws a quad that samples two textures: the main one on unit 0 through t_texture_0 and a second
 * one on unit 1 through t_texture_1. It reuses SpriteRenderer's vertex buffer, draw size and
 * offset. It replaces updateMatrix and prepareDraw so that both samplers are set before the draw,
 * while the inherited draw still runs prepareDraw and then finishDraw.
 */
package com.ellalia.weatherback.effect;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ellalia.weatherback.render.DebugLog;
import com.ellalia.weatherback.shader.ShaderProgram;
import com.ellalia.weatherback.surface.Texture;

public class DualTextureRenderer extends SpriteRenderer {

    // Textures
    private final Texture secondTexture;

    // Texture locations
    private final int texture0Location;
    private final int texture1Location;

    // Second texture matrix
    private final float[] secondMatrix = DebugLog.createMatrix();

    // Second texture scale and offset
    private float texScaleX, texScaleY;
    private float texOffsetX, texOffsetY;

    public DualTextureRenderer(Texture texture, Texture texture2, ShaderProgram shader, boolean lowPrecision) {
        super(texture, shader, lowPrecision);
        texture0Location = GLES20.glGetUniformLocation(program, "t_texture_0");
        texture1Location = GLES20.glGetUniformLocation(program, "t_texture_1");

        // Bind secondary textures
        this.secondTexture = texture2;
    }

    /**
     * Unlike SpriteRenderer, this rebuilds the matrices on every call and skips the
     * lastWidth/lastHeight cache. Example: a target width of 1080 with scaleX 540 and offsetX 270
     * gives a translate of 2/1080*270-1 = -0.5 and an x scale of 540/1080 = 0.5.
     */
    @Override
    protected void updateMatrix(int targetWidth, int targetHeight) {

        // Compute main scaling values
        float mainScaleX = 2f / targetWidth;
        float mainScaleY = 2f / targetHeight;

        // Compute main translate & scaling values
        float mainTranslateX = mainScaleX * offsetX - 1f;
        float mainTranslateY = mainScaleY * offsetY - 1f;
        float mainScaleFactorX = this.scaleX / targetWidth;
        float mainScaleFactorY = this.scaleY / targetHeight;

        // Setup main draw matrix
        Matrix.setIdentityM(matrix, 0);
        Matrix.scaleM(matrix, 0, 1, 1, 1);
        Matrix.translateM(matrix, 0, mainTranslateX, mainTranslateY, 0);
        Matrix.scaleM(matrix, 0, mainScaleFactorX, mainScaleFactorY, 1);

        // Compute texture scaling values
        float texScaleX = 2f / targetWidth;
        float texScaleY = 2f / targetHeight;

        // Compute texture translate & scaling values
        float texTranslateX = texScaleX * texOffsetX - 1f;
        float texTranslateY = texScaleY * texOffsetY - 1f;
        float texScaleFactorX = this.texScaleX / targetWidth;
        float texScaleFactorY = this.texScaleY / targetHeight;

        // Setup texture draw matrix
        Matrix.setIdentityM(secondMatrix, 0);
        Matrix.scaleM(secondMatrix, 0, 1, 1, 1);
        Matrix.translateM(secondMatrix, 0, texTranslateX, texTranslateY, 0);
        Matrix.scaleM(secondMatrix, 0, texScaleFactorX, texScaleFactorY, 1);
    }

    /**
     * Follows the base sequence but sets each sampler uniform explicitly, because the second
     * sampler has to point at unit 1.
     */
    @Override
    protected void prepareDraw(int targetWidth, int targetHeight) {

        // Prepare shader
        GLES20.glUseProgram(program);

        // Bind main texture
        target.bindToUnit(0);
        GLES20.glUniform1i(texture0Location, 0);

        // Bind secondary texture
        secondTexture.bindToUnit(1);
        GLES20.glUniform1i(texture1Location, 1);

        // Bind vertex buffer.
        vertexBuffer.position(0);
        // Vertices are interleaved as x, y, u, v floats. That gives a 16-byte stride, with
        // positions at float 0 and texture coordinates at float 2.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false,
                4 * 4, vertexBuffer);

        // Enable vertex
        GLES20.glEnableVertexAttribArray(positionLocation);

        // Bind texCoord buffer.
        vertexBuffer.position(2);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false,
                4 * 4, vertexBuffer);

        // Enable texCoord
        GLES20.glEnableVertexAttribArray(texCoordLocation);

        // Set matrix
        updateMatrix(targetWidth, targetHeight);
        // onDraw runs after this upload, so subclasses can add their own uniforms while the
        // program is still bound.
        GLES20.glUniformMatrix4fv(transformLocation, 1, false, matrix, 0);

        // On draw
        onDraw(targetWidth, targetHeight);
    }
}
