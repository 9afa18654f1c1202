/*
 * Fades a saved frame out over five seconds by drawing it through a circle mesh with a falling
 * alpha. The constructor's steps must run in order: the target before the screen size, the mesh
 * before its vertices are copied and uploaded, and the shader before the location lookups. Each
 * frame the caller advances time with advanceTime, which recomputes alpha, and then calls draw.
 * draw binds the shader, texture and attributes, uploads alpha and the transform, and draws the
 * fan.
 */
package com.ellalia.weatherback.fade;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ellalia.weatherback.util.Coordinates;
import com.ellalia.weatherback.render.DebugLog;
import com.ellalia.weatherback.shader.ShaderProgram;
import com.ellalia.weatherback.surface.Texture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FadeRenderer {

    // Targets
    private Texture target;

    // Shader
    private ShaderProgram shader;

    // Mesh
    private CircleMesh mesh;

    // Vertices
    private float[] vertices;

    // Vertex buffer
    private FloatBuffer vertexBuffer;

    // Transform matrix
    private final float[] matrix = DebugLog.createMatrix();

    // Target texture size
    private float screenWidth, screenHeight;

    // Draw offset
    private float offsetX, offsetY;

    // Locations
    private int positionLocation;
    private int texCoordLocation;
    private int transformLocation;
    private int textureLocation;
    private int alphaLocation;

    /**
     * alpha starts at 1, so a draw before any advanceTime shows the frame fully opaque.
     */
    private float alpha = 1f, elapsedSeconds;
    private long elapsedNanos = 0;

    // Last target size the matrix was computed for
    private int lastWidth = 1;
    /**
     * Both start at 1, so the first draw into any target other than 1x1 computes the matrix.
     */
    private int lastHeight = 1;

    public FadeRenderer(Texture previousFrame, Coordinates location, float dstRatioX, float dstRatioY) {

        // Bind targets
        setTarget(previousFrame);

        // Load target texture size
        computeScreenSize();

        // Create shader
        createShader();

        // Load mesh
        createMesh(location, dstRatioX, dstRatioY);
        // loadVertices reads the mesh that createMesh just built, and uploadVertices copies those
        // vertices.
        loadVertices();
        uploadVertices();

        // Fetch shader locations
        fetchLocations();
    }

    public void uploadVertices() {
        // Allocates a new direct, native-order buffer on each call, at 4 bytes per float. Later
        // changes to the mesh array need another call.
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(vertices).position(0);
    }

    public float getElapsedSeconds() {
        return elapsedSeconds;
    }

    public void draw(int targetWidth, int targetHeight) {

        // Prepare shader
        prepareDraw(targetWidth, targetHeight);

        // Draw
        finishDraw();
    }

    private void fetchLocations() {
        positionLocation = GLES20.glGetAttribLocation(shader.getProgramId(), "a_vertex_coord");
        texCoordLocation = GLES20.glGetAttribLocation(shader.getProgramId(), "a_texture_coord");
        transformLocation = GLES20.glGetUniformLocation(shader.getProgramId(), "u_vertex_transform_mat");
        textureLocation = GLES20.glGetUniformLocation(shader.getProgramId(), "t_texture_0");
        // Names must match the shader from createShader, including the capital A in u_Alpha.
        alphaLocation = GLES20.glGetUniformLocation(shader.getProgramId(), "u_Alpha");
    }

    private void updateMatrix(int targetWidth, int targetHeight) {

        // Rebuilt only when the target size changes. Example: with offset 0 the translate is (-1,
        // -1), and a 1080-wide frame drawn into a 1080-wide target gives an x scale of 1.
        if(lastWidth != targetWidth || lastHeight != targetHeight) {

            // Compute scaling values
            float scalingX = 2f / targetWidth;
            float scalingY = 2f / targetHeight;

            // Compute translate & scaling values
            float translateX = scalingX * offsetX - 1f;
            float translateY = scalingY * offsetY - 1f;
            float scaleX = screenWidth / targetWidth;
            float scaleY = screenHeight / targetHeight;

            // Setup transform matrix
            Matrix.setIdentityM(matrix, 0);
            Matrix.translateM(matrix, 0, translateX, translateY, 0);
            Matrix.scaleM(matrix, 0, scaleX, scaleY, 1);

            // Update values
            lastWidth = targetWidth;
            lastHeight = targetHeight;
        }
    }

    private void prepareDraw(int targetWidth, int targetHeight) {

        // Prepare shader
        shader.use();

        // Bind texture
        target.bindToUnit(0);

        // Unit 0 matches the bindToUnit call above.
        GLES20.glUniform1i(textureLocation, 0);

        // Enable texCoord
        GLES20.glEnableVertexAttribArray(texCoordLocation);

        // Bind vertex buffer.
        vertexBuffer.position(0);
        // The vertex shader writes a_vertex_coord straight to gl_Position, so the mesh's
        // clip-space coordinates place the circle on screen.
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

        // Set alpha value
        GLES20.glUniform1f(alphaLocation, alpha);

        // Update matrix if needed
        updateMatrix(targetWidth, targetHeight);

        // Set matrix
        GLES20.glUniformMatrix4fv(transformLocation, 1, false, matrix, 0);
    }

    /**
     * The mesh supplies its first vertex and count, so a resolution of 32 draws 34 vertices as a
     * fan from the attributes bound in prepareDraw.
     */
    private void finishDraw() {

        // Draw arrays
        mesh.draw();

        // Disable vertex arrays
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
    }

    private void updateAlpha() {
        // Converts the accumulated nanoseconds to seconds, wrapped at 1000 s. Example: 2.5e9 ns
        // gives 2.5 s and alpha 1 - 2.5/5 = 0.5. From 5 s on, alpha clamps to 0 until the 1000 s
        // wrap brings it back to 1.
        elapsedSeconds = (elapsedNanos / 1000000f / 1000f) % 1000f;
        this.alpha = 1f - elapsedSeconds / 5f;
        if (this.alpha < 0f) {
            this.alpha = 0f;
        }
    }

    public void createMesh(Coordinates location, float dstRatioX, float dstRatioY) {
        // 32 rim segments.
        mesh = CircleMesh.create(location, 32, dstRatioX, dstRatioY);
    }

    public void computeScreenSize() {
        this.screenWidth = target.getWidth();
        this.screenHeight = target.getHeight();
    }

    public void createShader() {
        // The fragment shader takes rgb from t_texture_0 at the passed-through texture coordinate
        // and sets the output alpha to u_Alpha.
        shader = new ShaderProgram("precision mediump float;\n\nattribute vec4 a_vertex_coord;\nattribute vec2 a_texture_coord;\n\nuniform mat4 u_vertex_transform_mat;\n\nvarying vec2 v_texture_coord;\n\nvoid main()\n{\n    v_texture_coord = a_texture_coord;\n    //gl_Position = u_vertex_transform_mat * a_vertex_coord;\n    gl_Position = a_vertex_coord;\n}",
                "precision mediump float;\nprecision lowp sampler2D;\n\nuniform sampler2D t_texture_0;\n\nvarying vec2 v_texture_coord;\n\nuniform float u_Alpha;\n\nvoid main()\n{\n    gl_FragColor.a = u_Alpha;\n    gl_FragColor.rgb = texture2D(t_texture_0, v_texture_coord).rgb;\n}");
    }

    public void setTarget(Texture previousFrame) {
        this.target = previousFrame;
    }

    public void loadVertices() {
        this.vertices = mesh.getVertices();
    }

    public void advanceTime(long nanos) {
        // Time accumulates, so each call should pass the nanoseconds since the previous one.
        elapsedNanos += nanos;
        updateAlpha();
    }
}
