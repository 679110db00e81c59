/*
 * Declares one method that queues a task; when and on which thread it runs is up to the
 * implementation.
 */
package com.gg.sdk.core.scheduler;

/**
 * Runs tasks off the calling thread.
 */
public interface IThreadScheduler {

    void add(Runnable task);
}
