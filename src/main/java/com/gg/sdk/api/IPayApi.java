/*
 * Declares a single payment entry taking the activity and a payment description.
 */
package com.gg.sdk.api;

import android.app.Activity;

import com.gg.sdk.bean.GGPayment;

/**
 * 支付接口
 * 
 */
public interface IPayApi {
    void pay(Activity activity, GGPayment payment);
}
