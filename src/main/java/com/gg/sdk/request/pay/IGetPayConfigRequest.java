/*
 * Declares the fetch of an app's pay configuration, delivered as a string.
 */
package com.gg.sdk.request.pay;

import com.gg.sdk.callback.IRequestCallback;

public interface IGetPayConfigRequest {
    /**
     * @param callback callback.onSuccess(String payConfig)
     */
    void getPayConfig(String appId, IRequestCallback<String> callback);
}
