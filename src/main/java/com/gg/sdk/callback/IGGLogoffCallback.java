/*
 * Reports a logoff result: plain success, or an error code with message.
 */
package com.gg.sdk.callback;

public interface IGGLogoffCallback {
    void onLogoffSuccess();

    void onLogoffFailed(int errorCode, String errorMsg);
}
