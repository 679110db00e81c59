package com.gg.sdk.request;

import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.core.network.RequestData;

/**
 * Sends a request to the server and hands the answer's data, turned into the callback's type, to
 * the callback on the main thread.
 */
public interface IRequestHandler {

    <T> void sendRequest(RequestData requestData, IRequestCallback<T> callback);
}
