/*
 * Hands out one cached IPay per pay type, keyed by the type's platform number. WechatPay or AliPay
 * is created on first use, and the activity and callback are rebound on every call.
 */
package com.gg.sdk.pay;

import android.app.Activity;
import android.util.SparseArray;

import com.gg.sdk.GGPayType;
import com.gg.sdk.callback.IGGPayCallback;

public class PayProxy {

    /**
     * A static cache, so each instance lives for the whole process and is reused across payments.
     */
    private static SparseArray<IPay> payCache = new SparseArray<>();

    /**
     * Unsupported types return null and are not cached. A newly created instance is initialised by
     * its constructor and then again by the init below, with the same arguments.
     */
    public static IPay pay(Activity activity, GGPayType ggPayType, IGGPayCallback payCallback) {
        IPay ipay = payCache.get(ggPayType.getPlatform());
        if (ipay == null) {
            ipay = newPay(activity, ggPayType, payCallback);
            if (ipay == null) {
                return null;
            }
            payCache.append(ggPayType.getPlatform(), ipay);
        }
        ipay.init(activity, payCallback);
        return ipay;
    }

    private static IPay newPay(Activity activity, GGPayType ggPayType, IGGPayCallback payCallback) {
        switch (ggPayType) {
            case TYPE_WECHAT:
                return new WechatPay(activity, payCallback);
            case TYPE_ZHIFUBAO:
                return new AliPay(activity, payCallback);
            default:
                return null;
        }
    }

}
