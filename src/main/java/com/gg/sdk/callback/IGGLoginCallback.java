/*
 * On failure, a numeric code and a message take the place of data.
 */
package com.gg.sdk.callback;

/**
 * Login result; success carries the login user as JSON text.
 */
public interface IGGLoginCallback {
    void onLoginSuccess(String data);

    void onLoginFailed(int code, String msg);
}
