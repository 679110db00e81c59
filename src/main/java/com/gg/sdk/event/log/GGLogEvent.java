package com.gg.sdk.event.log;

import com.gg.sdk.event.log.contract.LogHandler;

import java.util.HashMap;

/**
 * Game log event reporting entry point
 */
public final class GGLogEvent {

    /**
     * Stays null when the config is null, and then every logEvent call is ignored.
     */
    private LogHandler handler;


    private GGLogEvent(GGLogEventConfig config) {
        init(config);
    }

    /**
     * Initialize log reporting
     *
     * @param config Initialize log reporting config
     */
    private void init(GGLogEventConfig config) {
        if (config == null) {
            // With no config there is no handler, so later reports do nothing and are not logged.
            return;
        }
        LoggerProvider.getLogger().setDebugMode(config.debug);
        this.handler = LogEventHandler.create(config);
    }

    /**
     * Create log reporting tool class
     *
     * @param config The option used to create the Log Event object
     * @see GGLogEventConfig
     */
    public static GGLogEvent createInstance(GGLogEventConfig config) {
        return new GGLogEvent(config);
    }

    /**
     * Log event reporting
     *
     * @param logs Reporting logs
     */
    public void logEvent(HashMap<String, String> logs) {
        // Default cache time in seconds
        logEventWithCacheTime(logs, 25200L);
    }

    /**
     * Log event reporting along with the cache supervision time of cache files
     *
     * @param logs      Reporting logs
     * @param cacheTime Cache time in seconds
     */
    public void logEventWithCacheTime(HashMap<String, String> logs, long cacheTime) {
        if (handler != null) {
            // This cast works because LogEventHandler.create is the only source of handler.
            LogEventHandler logEventHandler = (LogEventHandler) handler;
            if (logEventHandler.config == null) {
                logEventHandler.logger.logDebug("gameId is empty");
                return;
            }

            // A gameId that is null, empty or the literal "null" counts as missing, and the event
            // is not queued.
            if (logEventHandler.config.getGameId() == null || "".equals(logEventHandler.config.getGameId()) || "null".equals(logEventHandler.config.getGameId())) {
                logEventHandler.logger.logDebug("gameId is empty");
                return;
            }

            if (logs == null || logs.size() == 0) {
                logEventHandler.logger.logDebug("logs is empty");
                return;
            }

            // Queued on the handler's scheduler. The logs map is copied only when the task runs,
            // so changes the caller makes before then are included.
            logEventHandler.scheduler.add(new LogPackageTask(logEventHandler, logs, cacheTime));
        }
    }
}
