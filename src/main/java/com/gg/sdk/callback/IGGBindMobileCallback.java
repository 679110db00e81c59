/*
 * Reports a mobile-binding result: the bound number, or an error code and message.
 */
package com.gg.sdk.callback;

public interface IGGBindMobileCallback {
    void bindSuccess(String mobile);
    void bindFailed(int errorCode, String errorMsg);
}
