/*
 * Declares the creation of a payment order for a chosen pay type.
 */
package com.gg.sdk.request.pay;

import com.gg.sdk.GGPayType;
import com.gg.sdk.bean.GGPayment;
import com.gg.sdk.bean.Order;
import com.gg.sdk.callback.IRequestCallback;

public interface IPayRequest {
    void pay(GGPayment payment, GGPayType payType, IRequestCallback<Order> callback);
}
