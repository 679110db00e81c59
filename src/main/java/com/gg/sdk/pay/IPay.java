/*
 * Contract PayProxy uses for channels: rebind, start a payment, and report the pay type.
 */
package com.gg.sdk.pay;

import android.app.Activity;
import android.os.Bundle;

import com.gg.sdk.GGPayType;
import com.gg.sdk.bean.GGPayment;
import com.gg.sdk.callback.IGGPayCallback;

public interface IPay {

    void init(Activity activity, IGGPayCallback callback);

    void pay(GGPayment payment, Bundle extra);

    GGPayType getPayType();

}
