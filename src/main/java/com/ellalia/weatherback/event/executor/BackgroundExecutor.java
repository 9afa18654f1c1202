/*
 * An executor that forwards every task to a single-thread executor, so tasks run one after another
 * in submission order on one worker thread.
 */
package com.ellalia.weatherback.event.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BackgroundExecutor implements Executor {

    private final Executor executor;

    public BackgroundExecutor() {
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
