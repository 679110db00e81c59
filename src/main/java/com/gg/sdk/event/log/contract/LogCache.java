package com.gg.sdk.event.log.contract;

/**
 * Event log cache.
 */
public interface LogCache {
}
