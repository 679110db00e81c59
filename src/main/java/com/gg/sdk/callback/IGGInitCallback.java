/*
 * Declares the two outcomes an init can report to the game.
 */
package com.gg.sdk.callback;

/**
 * Init result; success carries no data, failure a code and message.
 */
public interface IGGInitCallback {
    void onSuccess();

    void onFailed(int code, String msg);
}
