/*
 * Record of one event: game id, key-value log fields and two timestamps, each set once in the
 * constructor.
 */
package com.gg.sdk.event.log;

import java.util.HashMap;

/**
 * One logged event. Time and cache time are in seconds.
 */
public class LogEvent {

    private final String gameId;
    /**
     * The map is kept as given, not copied, so changes made through getLogs or by the caller alter
     * this event.
     */
    private final HashMap<String, String> logs;
    private final long cacheTime;
    private final long time;

    public LogEvent(String gameId, HashMap<String, String> logs, long cacheTime, long time) {
        this.gameId = gameId;
        this.logs = logs;
        this.cacheTime = cacheTime;
        this.time = time;
    }

    public String getGameId() {
        return gameId;
    }

    public HashMap<String, String> getLogs() {
        return logs;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public long getTime() {
        return time;
    }
}
