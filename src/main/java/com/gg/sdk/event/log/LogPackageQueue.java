/*
 * Holds the ordered list of log events waiting to be sent and sends them one at a time. New events
 * arrive through onSend, which also writes them to the file cache, and events reloaded from the
 * cache arrive through onSendFailed. onComplete starts sending, and the sender's onResponse
 * removes the head event, deletes its file on success or parks it in the failed list, then sends
 * the next. Every change to the lists and to the sending flag runs as a task on this queue's own
 * scheduler.
 */
package com.gg.sdk.event.log;

import com.gg.sdk.core.network.ResponseData;
import com.gg.sdk.core.scheduler.IThreadScheduler;
import com.gg.sdk.core.scheduler.ThreadSchedulerImp;
import com.gg.sdk.event.log.contract.LogCache;
import com.gg.sdk.event.log.callback.LogEventCallback;
import com.gg.sdk.event.log.contract.LogHandler;
import com.gg.sdk.event.log.contract.LogSender;
import com.gg.sdk.event.log.logger.DebugLogger;
import com.gg.sdk.utils.GGCoreConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Single-threaded log queue management implementation
 */
public class LogPackageQueue implements LogEventCallback {

    /**
     * Configuration of Logging Parameters
     */
    private GGLogEventConfig config;

    /**
     * Event Cache Interface - File Cache
     */
    private LogCache cache;
    /**
     * Single Threaded Task Management
     */
    private IThreadScheduler scheduler;
    /**
     * Debug Logs
     */
    private DebugLogger logger;

    /**
     * Logging Packet Queue
     */
    private List<LogEvent> queue;

    /**
     * Failed Packet Queue
     */
    private List<LogEvent> failedQueue;

    /**
     * Logging Package Sending Interface
     */
    private LogSender sender;

    /**
     * Event Logging Log Monitoring Interface
     */
    private LogHandler handler;

    /**
     * Whether a package is currently being sent
     */
    private AtomicBoolean sending;


    /**
     * Log Package Creation Constructor
     *
     * @param config  Configuration
     * @param handler Event Log Monitoring Interface
     */
    public LogPackageQueue(GGLogEventConfig config, LogHandler handler) {
        this.scheduler = new ThreadSchedulerImp("i");
        this.logger = LoggerProvider.getLogger();
        this.queue = new ArrayList<>();
        this.failedQueue = new ArrayList<>();
        init(config, handler);

        // Sender, cache and flag are built in a task rather than here, so that later tasks from
        // onSend or onComplete, queued behind it on the same scheduler, find them ready;
        // loadCachedPackages then feeds leftover events back through onSendFailed.
        scheduler.add(new Runnable() {
            @Override
            public void run() {
                sending = new AtomicBoolean();
                sender = new LogPackageSender(config, handler, LogPackageQueue.this);
                LogFileCache fileCache = new LogFileCache(config.getContext(), LogPackageQueue.this);
                cache = fileCache;
                fileCache.loadCachedPackages();
            }
        });
    }

    /**
     * Initialization
     *
     * @param config  Configuration
     * @param handler Event Log Monitoring Interface
     */
    public void init(GGLogEventConfig config, LogHandler handler) {
        this.config = config;
        this.handler = handler;
    }


    @Override
    public void onSend(final LogEvent logEvent) {
        scheduler.add(new Runnable() {
            @Override
            public void run() {
                queue.add(logEvent);
                if (cache != null) {
                    ((LogFileCache) cache).savePackage(logEvent);
                }
            }
        });
    }

    @Override
    public void onSendFailed(final LogEvent logEvent) {
        scheduler.add(new Runnable() {
            @Override
            public void run() {
                // Reloaded events are only appended; they are sent when a later onComplete or
                // onResponse calls sendNext.
                queue.add(logEvent);
            }
        });
    }

    @Override
    public void onComplete() {
        scheduler.add(new Runnable() {
            @Override
            public void run() {
                sendNext();
            }
        });
    }

    /**
     * Send log queues
     */
    private void sendNext() {
        if (queue.isEmpty()) {
            logger.logDebug("queue is empty, stop send");
            return;
        }

        // getAndSet lets only one event be in flight at a time: the flag stays true until
        // onResponse clears it.
        if (sending.getAndSet(true)) {
            logger.logDebug("package handler has sending, break");
            return;
        }

        // The head is read but not removed, so it stays first while its request is in progress;
        // onResponse removes it.
        LogEvent logEvent = queue.get(0);
        if (sender != null) {
            ((LogPackageSender) sender).send(logEvent);
        }
    }

    @Override
    public void onResponse(final ResponseData response) {
        scheduler.add(new Runnable() {
            @Override
            public void run() {
                if (queue.isEmpty()) {
                    logger.logDebug("queue is empty, stop send");
                    return;
                }

                sending.set(false);

                // The head is taken as the event just sent, which relies on sendNext always
                // sending queue.get(0).
                LogEvent logEvent = queue.remove(0);
                if (response.getCode() == GGCoreConstants.HTTP_SERVER_SUCCESS) {
                    if (logEvent != null && cache != null) {
                        ((LogFileCache) cache).deletePackage(logEvent);
                    }

                    // After a success, events that failed earlier go back to the end of the queue
                    // for another try, so failures are retried only after some send succeeds.
                    queue.addAll(failedQueue);
                    failedQueue.clear();
                } else {
                    // A failed event leaves the queue but keeps its cache file, so it is reloaded
                    // on the next start if it has not yet expired.
                    failedQueue.add(logEvent);
                }

                sendNext();
            }
        });

        if (handler == null) {
            return;
        }

        if (response == null) {
            return;
        }
        // The transmitting event logs to the main thread.
        LogEventHandler logEventHandler = (LogEventHandler) handler;
        // Runs on the handler's scheduler, apart from this queue's task above, and passes the
        // response on to the app callbacks.
        logEventHandler.scheduler.add(new ResponseDispatchTask(logEventHandler, response));

    }
}
