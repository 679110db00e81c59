package com.gg.sdk.event.log;

import com.gg.sdk.event.log.logger.DebugLogger;

/**
 * Debug log printing provider
 */
public class LoggerProvider {

    /**
     * Every class shares this one logger, so GGLogEvent's setDebugMode affects all of them.
     */
    private static DebugLogger logger;

    /**
     * Get global logger
     *
     * @return Returns logger
     */
    public static DebugLogger getLogger() {
        if (logger == null) {
            logger = new DebugLogger();
        }
        return logger;
    }
}
