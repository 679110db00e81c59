/*
 * Wraps a single-thread executor, so every task added runs on one named worker thread.
 */
package com.gg.sdk.core.scheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs its tasks one after another, in the order added, on one background thread of its own.
 */
public class ThreadSchedulerImp implements IThreadScheduler {

    private final ExecutorService executor;

    public ThreadSchedulerImp(final String name) {
        // The factory names the thread, which makes it easy to find in thread dumps, and makes it
        // a daemon so it never holds the JVM open on its own.
        executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        });
    }

    @Override
    public void add(Runnable task) {
        // Returns at once; the task runs later on the worker thread, after every task added before
        // it.
        executor.execute(task);
    }
}
