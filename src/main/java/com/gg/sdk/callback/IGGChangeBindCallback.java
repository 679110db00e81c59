/*
 * Reports a change-bind result: plain success, or an error code and message.
 */
package com.gg.sdk.callback;

public interface IGGChangeBindCallback {
    void changeBindSuccess();

    void changeBindFailed(int errorCode, String errorMsg);
}
