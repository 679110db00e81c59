/*
 * Contract for querying an order's status by id, reported as a string.
 */
package com.gg.sdk.request.user;

import com.gg.sdk.callback.IRequestCallback;

public interface IOrderRequest {
    void checkOrderStatus(String orderId, IRequestCallback<String> requestCallback);
}
