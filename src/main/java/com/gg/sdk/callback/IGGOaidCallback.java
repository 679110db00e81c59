/*
 * Delivers the OAID string on success, or an error code and message.
 */
package com.gg.sdk.callback;

public interface IGGOaidCallback {
    void getOAIDSuccess(String oaid);

    void getOAIDFailed(int errorCode, String message);
}
