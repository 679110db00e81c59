package com.gg.sdk.event.log;

import com.gg.sdk.core.scheduler.IThreadScheduler;
import com.gg.sdk.core.scheduler.ThreadSchedulerImp;
import com.gg.sdk.event.log.callback.LogEventCallback;
import com.gg.sdk.event.log.contract.LogHandler;
import com.gg.sdk.event.log.logger.DebugLogger;

/**
 * Log Event Processing Provider
 */
public class LogEventHandler implements LogHandler {

    /**
     * Logging Monitoring Configurations
     */
    GGLogEventConfig config;
    /**
     * Log package queue callback
     */
    LogEventCallback listener;

    /**
     * Debug Logs
     */
    DebugLogger logger;

    /**
     * Log single-threaded scheduling
     */
    IThreadScheduler scheduler;


    /**
     * Class Constructor
     *
     * @param config Configuration
     */
    private LogEventHandler(GGLogEventConfig config) {
        this.logger = LoggerProvider.getLogger();
        // GGLogEvent adds LogPackageTask to this scheduler, and ResponseDispatchTask runs here
        // too.
        this.scheduler = new ThreadSchedulerImp("c");
        init(config);
    }

    /**
     * Create Log Event Log Management Interface
     *
     * @param config GGLogEventConfig
     * @return Log Management Interface
     */
    public static LogHandler create(GGLogEventConfig config) {
        return new LogEventHandler(config);
    }

    /**
     * Initialization
     *
     * @param config Configuration
     */
    public void init(final GGLogEventConfig config) {
        // A null config leaves config null, and GGLogEvent then reports "gameId is empty" on each
        // call.
        if (config == null) {
            logger.logDebug("GGLogEventHandler init -> GGLogEventConfig is empty");
            return;
        }
        this.config = config;
        // The listener is created on the scheduler thread. Until it is set, LogPackageTask skips
        // events because it checks for null.
        scheduler.add(new Runnable() {
            @Override
            public void run() {
                listener = new LogPackageQueue(config, LogEventHandler.this);
            }
        });
    }
}
