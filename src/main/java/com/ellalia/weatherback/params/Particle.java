/*
 * Packs one particle's attributes into a flat 14-float array, each setter writing fixed slots:
 * position 0–1, velocity 2–3, scale 4, the two setLife values 5–6, opacity 7, motion 8–10, color
 * 11–13.
 */
package com.ellalia.weatherback.params;

public class Particle {

    public float[] data = new float[14];

    public void setOpacity(float alpha) {
        data[7] = alpha;
    }

    public void setPosition(float x, float y) {
        data[0] = x;
        data[1] = y;
    }

    public void setColor(float r, float g, float b) {
        data[11] = r;
        data[12] = g;
        data[13] = b;
    }

    public void setMotion(boolean usePhase, float period, float phase) {
        // The flag is stored as 1.0 or 0.0 so the whole record stays floats.
        data[8] = (usePhase) ? 1.0F : 0.0F;
        data[9] = period;
        data[10] = phase;
    }

    public void setScale(float scale) {
        data[4] = scale;
    }

    public void setLife(float key, float THAT_ONE) {
        data[5] = key;
        data[6] = THAT_ONE;
    }

    public void setVelocity(float x, float y) {
        data[2] = x;
        data[3] = y;
    }
}
