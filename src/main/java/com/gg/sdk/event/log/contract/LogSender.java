package com.gg.sdk.event.log.contract;

/**
 * Event log package sender.
 */
public interface LogSender {
}
