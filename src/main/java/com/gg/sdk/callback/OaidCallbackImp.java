/*
 * Adapts the oaid package's OaidCallback to IGGOaidCallback, forwarding each success or failure
 * unchanged to the wrapped callback and dropping it silently when that callback is null.
 */
package com.gg.sdk.callback;

import com.gg.sdk.oaid.OaidCallback;

public class OaidCallbackImp implements OaidCallback {
    private IGGOaidCallback callback;

    public OaidCallbackImp(IGGOaidCallback callback) {
        this.callback = callback;
    }

    @Override
    public void getOAIDSuccess(String oaid) {
        if (callback != null) {
            callback.getOAIDSuccess(oaid);
        }
    }

    @Override
    public void getOAIDFailed(int errorCode, String msg) {
        if (callback != null) {
            callback.getOAIDFailed(errorCode, msg);
        }
    }
}
