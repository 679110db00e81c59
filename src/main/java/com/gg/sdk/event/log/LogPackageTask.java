package com.gg.sdk.event.log;

import java.util.HashMap;

/**
 * Initiate data packaging tasks upon log reporting
 */
class LogPackageTask implements Runnable {

    final LogEventHandler handler;
    final HashMap logs;
    final long cacheTime;

    /**
     * Constructor
     *
     * @param handler The log event handler
     * @param logs The logger report body
     * @param cacheTime Cache Time
     */
    LogPackageTask(LogEventHandler handler, HashMap logs, long cacheTime) {
        this.handler = handler;
        this.logs = logs;
        this.cacheTime = cacheTime;
    }

    @Override
    public void run() {
        // Seconds, the same unit as cacheTime and the expiry check in LogFileCache.
        long time = System.currentTimeMillis() / 1000;
        // The caller's map is copied here, so later changes by the caller do not reach the queued
        // event.
        LogEvent logEvent = new LogEvent(handler.config.getGameId(), new HashMap<>(logs), cacheTime, time);

        // Send data packages
        if (handler.listener != null) {
            // onSend queues and caches the event, then onComplete starts a send. Both post to the
            // queue's scheduler in that order.
            handler.listener.onSend(logEvent);
            handler.listener.onComplete();
        }
    }
}
