/*
 * Declares the two outcomes a logout can report to the game.
 */
package com.gg.sdk.callback;

/**
 * Logout result; success carries no data, failure a code and message.
 */
public interface IGGLogoutCallback {
    void onLogoutSuccess();

    void onLogoutFailed(int code, String msg);
}
