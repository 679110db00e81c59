/*
 * Receives GGHelper's OAID result on the UI thread: the ID, or a code and message.
 */
package com.gg.sdk.oaid;

public interface OaidCallback {

    void getOAIDSuccess(String oaid);

    void getOAIDFailed(int code,String msg);
}
