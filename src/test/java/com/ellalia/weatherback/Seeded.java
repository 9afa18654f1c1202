package com.ellalia.weatherback;

import static org.junit.Assert.fail;

import com.ellalia.weatherback.domain.EffectsRepositoryImpl;

/** Waits for the effects that the application seeds in the background when it starts. */
public final class Seeded {

    private Seeded() {
    }

    public static void awaitEffects() {
        // Polls at most 200 × 10 ms, which is about 2 s.
        for (int i = 0; i < 200; i++) {
            // The SUN category holds two effects once seeding has finished.
            if (EffectsRepositoryImpl.getInstance().getCategoryEffects("SUN").size() == 2) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and polling goes on until the limit.
                Thread.currentThread().interrupt();
            }
        }
        fail("the effects were not seeded");
    }
}
