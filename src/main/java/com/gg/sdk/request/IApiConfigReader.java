/*
 * Contract for fetching the ServerConfig asynchronously and reporting it through a request
 * callback.
 */
package com.gg.sdk.request;

import com.gg.sdk.bean.ServerConfig;
import com.gg.sdk.callback.IRequestCallback;

/**
 * Fetches the service addresses the SDK talks to.
 */
public interface IApiConfigReader {

    void getApiConfig(IRequestCallback<ServerConfig> callback);
}
