/*
 * Contract for registering the device with the log service, with the answer delivered as text.
 */
package com.gg.sdk.request.init;

import com.gg.sdk.callback.IRequestCallback;

import org.json.JSONObject;

public interface IDotlogInitRequest {
    /**
     * Registers the device with the log service; the answer's data holds dotLogUdid.
     */
    void initDotlog(JSONObject deviceInfo, IRequestCallback<String> callback);
}
