/*
 * Reports a payment result: the GGPayment on success, else error code and message.
 */
package com.gg.sdk.callback;

import com.gg.sdk.bean.GGPayment;

public interface IGGPayCallback {

    void onPaySuccess(GGPayment payment);

    void onPayFailed(int errorCode, String errorMsg);
}
