/*
 * Holds a single process-wide set of three executors, created when the class loads and reached
 * through static getters. Background work runs one task at a time on a single thread, and network
 * work runs on a fixed pool of six threads. Main-executor tasks are posted to a Handler on the
 * main looper, so they run later on the UI thread in the order they were posted.
 */
package com.ellalia.weatherback.event.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Global executor pools for the whole application.
 */
public class AppExecutors {

    private static final AppExecutors instance = new AppExecutors();

    private final Executor backgroundExecutor;
    private final Executor networkExecutor;
    private final Executor mainExecutor;

    private AppExecutors(Executor backgroundExecutor, Executor networkExecutor, Executor mainExecutor) {
        this.backgroundExecutor = backgroundExecutor;
        this.networkExecutor = networkExecutor;
        this.mainExecutor = mainExecutor;
    }

    private AppExecutors() {
        // With six threads, at most six network tasks run at once and the rest wait in the pool's
        // queue.
        this(new BackgroundExecutor(), Executors.newFixedThreadPool(6), new MainThreadExecutor());
    }

    public static Executor getMainExecutor() {
        return instance.mainExecutor;
    }

    public static Executor getBackgroundExecutor() {
        return instance.backgroundExecutor;
    }

    public static Executor getNetworkExecutor() {
        return instance.networkExecutor;
    }

    private static class MainThreadExecutor implements Executor {
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Posting never runs the command inline, even when execute is called from the main
            // thread.
            handler.post(command);
        }
    }
}
