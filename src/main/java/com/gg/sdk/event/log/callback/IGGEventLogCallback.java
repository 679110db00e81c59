/*
 * Both outcomes carry the game id and the sent body, so the app can match each report to the
 * package it sent.
 */
package com.gg.sdk.event.log.callback;

/**
 * Tells the app how sending a log package went; sentBody is the body that was sent.
 */
public interface IGGEventLogCallback {

    void onEventLogSuccess(String gameId, String sentBody);

    void onEventLogFailed(String gameId, String sentBody, String errorMsg);
}
