/*
 * Alipay channel. startPay gives the order's payment parameters to a new AliPayUtil, with this
 * object as its listener. The listener methods then route into APay's success path or its failure
 * path.
 */
package com.gg.sdk.pay;

import android.app.Activity;

import com.gg.sdk.GGPayType;
import com.gg.sdk.bean.Order;
import com.gg.sdk.callback.IGGPayCallback;
import com.gg.sdk.third.zhifubao.AliPayUtil;

/**
* 支付宝支付
*/

public class AliPay extends APay implements AliPayUtil.IPayCallback {

    private AliPayUtil aliPayUtil;

    public AliPay(Activity activity, IGGPayCallback callback) {
        super(activity, callback);
    }

    @Override
    protected void startPay(Order order) {
        aliPayUtil = new AliPayUtil();
        aliPayUtil.setPayCallback(this);
        aliPayUtil.pay(activity, order.getPayParam());
    }

    @Override
    public void onAliPaySuccess() {
        queryOrder();
    }

    @Override
    public void onAliPayFailed(int resultCode, String msg) {
        // Code 2 stays 2 so that APay logs the cancel event. Every other code is reported as 3002
        // with the util's message.
        if (resultCode == 2) {
            onPayFailed(2, "支付宝支付取消");
        } else {
            onPayFailed(3002, msg);
        }
    }

    @Override
    public GGPayType getPayType() {
        return GGPayType.TYPE_ZHIFUBAO;
    }

}
