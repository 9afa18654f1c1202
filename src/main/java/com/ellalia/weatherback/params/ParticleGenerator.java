/*
 * Builds batches of Particle records from a ParticleProfile, drawing a random position, velocity,
 * motion, scale and life for each. setViewport should run before generate, because scaleX and
 * scaleY start at zero and every velocity and swirl strength is multiplied by them. The profile
 * can be swapped with setConfig between batches, and the random source is seeded from
 * System.nanoTime().
 */
package com.ellalia.weatherback.params;

import com.ellalia.weatherback.particle.profile.ParticleProfile;
import java.util.Random;

public class ParticleGenerator {

    private float turbulence;
    private float baseSize;
    private float scaleX;
    private float scaleY;
    private int mode;
    private final int maxCount;
    private final Random random = new Random(System.nanoTime());
    private ParticleProfile config;

    public ParticleGenerator(ParticleProfile config, int maxCount) {
        this.config = config;
        this.maxCount = maxCount;
    }

    public Particle[] generate(int count, float gravAcc) {
        // Caps the batch at maxCount; a negative count makes the array allocation throw
        // NegativeArraySizeException.
        count = Math.min(count, maxCount);
        Particle[] particles = new Particle[count];
        turbulence = config.getSwirl();
        for (int i = 0; i < count; i += 1) {
            particles[i] = new Particle();
            float scale = -1;
            // pos is 100 minus the bias, so the default bias of 100 gives pos 0, nextInt(101)
            // yields 0..100, and y spans -2..2 plus a random 0..1; hail's bias of 60 gives pos 40
            // and y from -0.4. Streak profiles skip this and start at 1.2.
            int pos = 100 - config.getSpawnBias();
            float posRelY = config.isStreak() ? 1.2F : (random.nextInt(100 - pos + 1) + pos) / 100.0F * 4.0F - 2.0F + random.nextFloat();
            // Horizontal start is uniform in [-2, 2).
            particles[i].setPosition(random.nextFloat() * 4.0F - 2.0f, posRelY);
            if (turbulence == 0) {
                // With zero swirl, each axis gets a random sign and a magnitude up to maxSpeed
                // pixels, converted to normalized units by scaleX or scaleY.
                particles[i].setVelocity(Math.signum(random.nextFloat() - 0.5F) * (random.nextFloat() * config.getMaxSpeed()) * scaleX,
                            Math.signum(random.nextFloat() - 0.5F) * (random.nextFloat() * config.getMaxSpeed()) * scaleY);
                particles[i].setMotion(false, 0.0F, 0.0F);
            } else {
                scale = random.nextFloat();
                // Vertical-only speed; with rain's swirl of -1, minSpeed 250 and maxSpeed 550
                // (times density), a draw of 0.5 gives -400 × density × scaleY, a negative y
                // velocity.
                particles[i].setVelocity(0.0F, turbulence * (config.getMinSpeed() + (config.getMaxSpeed() - config.getMinSpeed()) * scale) * scaleY);
                // Phase is uniform in [0, 2π) so swirling particles start out of step.
                particles[i].setMotion(true, config.getSwirlStrength() * scaleX, random.nextFloat() * (float) (Math.PI * 2.0));
            }
            // Scale stays -1 unless the swirl branch set it; then each particle draws its own.
            if (scale == -1) {
                scale = random.nextFloat();
            }
            // Maps the draw into [minScale, maxScale]; in the swirl branch it is the same draw
            // used for speed, so faster particles are also larger.
            particles[i].setScale(config.getMinScale() + scale * (config.getMaxScale() - config.getMinScale()));
            baseSize = config.getMinBaseSize() + random.nextFloat() * (config.getMaxBaseSize() - config.getMinBaseSize());
            // The second life value is the base size shifted by the caller's gravAcc.
            particles[i].setLife(baseSize, gravAcc + baseSize);

            if (mode == 2) {
                particles[i].setColor(1.0F, 1.0F, 1.0F);
                particles[i].setOpacity(config.getAlpha());
            }

            // Every particle ends up white at the profile's alpha.
            particles[i].setColor(1.0F, 1.0F, 1.0F);
            particles[i].setOpacity(config.getAlpha());
        }
        return particles;
    }

    // Size of one pixel in normalized device coordinates
    public void setViewport(int width, int height) {
        // For example, a width of 1080 gives 2/1080 ≈ 0.00185; a zero dimension gives Infinity,
        // since this is float division.
        scaleX = 2.0f / width;
        scaleY = 2.0f / height;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setConfig(ParticleProfile config) {
        this.config = config;
    }
}
