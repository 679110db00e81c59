/*
 * Declares the contract for logging the current user off the server.
 */
package com.gg.sdk.request.logoff;

import com.gg.sdk.callback.IRequestCallback;

public interface ILogoffRequest {
    void logoff(IRequestCallback<Void> callback);
}
