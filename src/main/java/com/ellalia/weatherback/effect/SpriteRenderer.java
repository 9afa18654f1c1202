/*
 * Draws a textured quad into a target of a given pixel size with a GLES 2 program. The constructor
 * copies the quad vertices into a direct buffer and looks up the attribute and uniform locations.
 * draw runs prepareDraw, which binds the program, texture and attributes, uploads the transform
 * and calls the onDraw hook. It then runs finishDraw, which issues the triangle strip and disables
 * the attributes. The transform is cached per target size, setScale and setOffset invalidate that
 * cache, and subclasses add uniforms in onDraw or replace updateMatrix and prepareDraw.
 */
package com.ellalia.weatherback.effect;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ellalia.weatherback.render.DebugLog;
import com.ellalia.weatherback.shader.ShaderProgram;
import com.ellalia.weatherback.surface.Texture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class SpriteRenderer {

    // Targets
    protected final Texture target;

    // Shader program
    protected final int program;

    // Vertices
    protected final float[] vertices;

    // Draw size
    protected float scaleX, scaleY;

    // Draw matrix
    protected final float[] matrix = DebugLog.createMatrix();

    // Texture flip
    protected final boolean flipped;

    // Last target size the matrix was computed for
    protected int lastWidth = 1;
    /**
     * Both start at 1, so the first draw into any target size other than 1x1 computes the matrix.
     */
    protected int lastHeight = 1;

    // Vertex buffer
    protected final FloatBuffer vertexBuffer;

    // Draw offset
    protected float offsetX, offsetY;

    // Locations
    protected final int positionLocation;
    protected final int texCoordLocation;
    protected final int transformLocation;

    // Constructor
    public SpriteRenderer(Texture srcTexture, ShaderProgram program, boolean flipped) {

        // Save target
        this.target = srcTexture;

        // Save size
        scaleX = srcTexture.getWidth();
        // The draw size defaults to the texture's pixel size until setScale changes it.
        scaleY = srcTexture.getHeight();

        // Save program
        this.program = program.getProgramId();

        // Save flipped
        this.flipped = flipped;

        // Set vertices
        vertices = (flipped) ? DebugLog.flippedQuadVertices() : DebugLog.quadVertices();

        // Setup vertex buffer
        vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // glVertexAttribPointer needs direct, native-order storage, at 4 bytes per float. The
        // position is reset to 0 after the put so reads start at the first vertex.
        vertexBuffer.put(vertices).position(0);

        // Locations
        positionLocation = GLES20.glGetAttribLocation(this.program, "a_vertex_coord");
        texCoordLocation = GLES20.glGetAttribLocation(this.program, "a_texture_coord");
        // Locations are fetched once and must match the shader's names. A name the program lacks
        // gives -1.
        transformLocation = GLES20.glGetUniformLocation(this.program, "u_vertex_transform_mat");
    }

    // Update transformation matrix
    protected void updateMatrix(int targetWidth, int targetHeight) {

        // The matrix is cached by target size; setScale and setOffset clear that cache.
        if(lastWidth != targetWidth || lastHeight != targetHeight) {

            // Compute scaling values
            float scalingX = 2f / targetWidth;
            // Example: a 1080x1920 target with offset (270, 0) and scale (540, 960) gives a
            // translate of (-0.5, -1) and a scale of (0.5, 0.5). Offsets are target pixels counted
            // from clip -1.
            float scalingY = 2f / targetHeight;

            // Compute translate & scaling values
            float translateX = scalingX * offsetX - 1f;
            float translateY = scalingY * offsetY - 1f;
            float scaleX = this.scaleX / targetWidth;
            float scaleY = this.scaleY / targetHeight;

            // Setup transform matrix
            Matrix.setIdentityM(matrix, 0);
            Matrix.translateM(matrix, 0, translateX, translateY, 0);
            Matrix.scaleM(matrix, 0, scaleX, scaleY, 1);

            // Update values
            lastWidth = targetWidth;
            // The size is stored only after the matrix is rebuilt, so a later call with the same
            // size skips the work.
            lastHeight = targetHeight;
        }
    }

    /**
     * Hook that prepareDraw calls last, while the program is bound. It does nothing here.
     */
    protected void onDraw(int targetWidth, int targetHeight) {
    }

    protected void finishDraw() {

        // Draw arrays
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertices.length / 4);

        // Disable vertex arrays
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
    }

    protected void prepareDraw(int targetWidth, int targetHeight) {

        // Prepare shader
        GLES20.glUseProgram(program);

        // Bind texture
        target.bindToUnit(0);

        // Bind vertex buffer.
        vertexBuffer.position(0);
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
        GLES20.glUniformMatrix4fv(transformLocation, 1, false, matrix, 0);

        // On draw
        onDraw(targetWidth, targetHeight);
    }

    public void draw(int targetWidth, int targetHeight) {

        // Prepare shader
        prepareDraw(targetWidth, targetHeight);

        // Draw
        finishDraw();
    }

    public SpriteRenderer setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        // Setting lastWidth to 0 makes the next updateMatrix rebuild the matrix for any target of
        // nonzero width.
        lastWidth = 0;
        return this;
    }

    public SpriteRenderer setTexCoordScale(float scaleX, float scaleY) {

        // Starts from a fresh quad rather than the current vertices, so repeated calls don't
        // compound. Example: a texture coordinate of 1 with scaleX 2 becomes 2, while positions
        // are copied unchanged.
        final float[] src = (flipped) ? DebugLog.flippedQuadVertices() : DebugLog.quadVertices();

        for (int i = 0; i < 4; i++) {

            vertices[i * 4 + 0] = src[i * 4 + 0];
            vertices[i * 4 + 1] = src[i * 4 + 1];
            vertices[i * 4 + 2] = src[i * 4 + 2] * scaleX;
            vertices[i * 4 + 3] = src[i * 4 + 3] * scaleY;
        }

        // GL reads from vertexBuffer, not from the array, so the buffer is rewritten from the
        // start and then rewound.
        vertexBuffer.position(0);
        vertexBuffer.put(vertices).position(0);
        return this;
    }

    public SpriteRenderer setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        lastWidth = 0;
        return this;
    }
}
