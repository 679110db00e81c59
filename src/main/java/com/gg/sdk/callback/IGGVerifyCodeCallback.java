/*
 * Reports a verify-code request: a message on success, else error code and message.
 */
package com.gg.sdk.callback;

public interface IGGVerifyCodeCallback {
    void getVerifyCodeSuccess(String message);
    void getVerifyCodeFailed(int errorCode, String errorMsg);
}
