/*
 * Reports a share result; success and failure both carry an integer code and message.
 */
package com.gg.sdk.callback;

public interface IGGShareCallback {
    void onShareSuccess(int code, String message);

    void onShareFailed(int errorCode, String errorMsg);
}
