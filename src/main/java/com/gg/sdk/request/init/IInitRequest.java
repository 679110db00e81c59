/*
 * Contract for the startup request that loads the app's server-side settings into a GGAppConfig.
 */
package com.gg.sdk.request.init;

import com.gg.sdk.bean.GGAppConfig;
import com.gg.sdk.callback.IRequestCallback;

public interface IInitRequest {
    /**
     * Fetches the app's settings from the server into ggAppConfig.
     */
    void init(GGAppConfig ggAppConfig, String packageName, String md5Finger, IRequestCallback<Void> callback);
}
