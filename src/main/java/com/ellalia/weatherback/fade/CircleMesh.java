/*
 * Builds the vertices of a filled circle around a location as a triangle fan and draws them with
 * glDrawArrays. create sizes the array and fills it once. The caller copies getVertices into its
 * own buffer and binds the attributes before calling draw.
 */
package com.ellalia.weatherback.fade;

import android.opengl.GLES20;

import com.ellalia.weatherback.util.Coordinates;
import com.ellalia.weatherback.util.WeightedLocation;

public class CircleMesh {

    private int vertexCount;
    private int firstVertex;
    private int writeIndex = 0;
    private final float[] vertices;

    private CircleMesh(int vertexCount) {
        // Four floats per vertex: x and y in clip space, then u and v.
        vertices = new float[vertexCount * 2 * 2];
    }

    public static CircleMesh create(Coordinates location, int resolution, float dstRatioX, float dstRatioY) {
        int vertexCount = vertexCount(resolution);
        CircleMesh mesh = new CircleMesh(vertexCount);
        // The weight of 0.153 becomes the circle's radius in buildCircle, before the per-axis
        // ratios divide it.
        mesh.buildCircle(new WeightedLocation(location, 0.153F), resolution, dstRatioX, dstRatioY);
        return mesh;
    }

    private void buildCircle(WeightedLocation location, int resolution, float dstRatioX, float dstRatioY) {

        // Setup first vertex and count
        firstVertex = writeIndex / 2;
        vertexCount = vertexCount(resolution);

        // Vertex coordinates should range from -1 to 1
        // Texture coordinates should range from 0 to 1

        // Write at center
        float coordX = location.coordinates.x;
        float coordY = location.coordinates.y;

        // Write at center
        vertices[writeIndex++] = coordX;
        vertices[writeIndex++] = coordY;
        vertices[writeIndex++] = (coordX + 1) / 2f;
        // Texture coordinates map clip -1..1 to 0..1 with y inverted, so a center at (0, 0) gets
        // (0.5, 0.5).
        vertices[writeIndex++] = 1.0f - (coordY + 1) / 2f;

        // Write at edge
        for (int i = 0; i <= resolution; i++) {

            // Compute x and y values
            float pi = 3.1415927f;
            float rads = (float) i / resolution * 2 * pi;

            // Compute x and y
            coordX = location.coordinates.x + location.weight * (float) Math.cos(rads) / dstRatioX;
            // Dividing by the ratios stretches the radius per axis. With dstRatioX 2, the x radius
            // is 0.0765.
            coordY = location.coordinates.y + location.weight * (float) Math.sin(rads) / dstRatioY;

            // Write data
            vertices[writeIndex++] = coordX;
            vertices[writeIndex++] = coordY;
            vertices[writeIndex++] = (coordX + 1) / 2f;
            vertices[writeIndex++] = 1.0f - (coordY + 1) / 2f;
        }
    }

    private static int vertexCount(int resolution) {
        // One center vertex plus resolution + 1 rim vertices. Resolution 32 gives 34 vertices and
        // 136 floats.
        return resolution + 1 + 1;
    }

    public void draw() {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, firstVertex, vertexCount);
    }

    public float[] getVertices() {
        return vertices;
    }
}
