package com.gg.sdk.event.log.contract;

/**
 * Event log handler.
 */
public interface LogHandler {
}
