/*
 * WeChat channel. startPay registers an activity-resume listener, sets up WechatUtil with the
 * app's WeChat app id and this object as its callback, then sends the order. onPayCallback
 * receives the result and unregisters the listener. If the paying Activity resumes before then,
 * the payment counts as cancelled.
 */
package com.gg.sdk.pay;

import android.app.Activity;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGPayType;
import com.gg.sdk.api.BaseActivityLifeListener;
import com.gg.sdk.bean.Order;
import com.gg.sdk.callback.IGGPayCallback;
import com.gg.sdk.third.wechat.WechatUtil;

/**
 * 微信支付 封装
 */

public class WechatPay extends APay implements WechatUtil.IWechatCallback {

    public WechatPay(Activity activity, IGGPayCallback callback) {
        super(activity, callback);
    }

    @Override
    protected void startPay(Order order) {
        // Any exception during setup or sending is reported as failure 3001.
        try {
            GGCoreFactory.getActivityManager().addActivityLifeListener(activityLifeListener);
            WechatUtil.getInstance().initWechat(activity(),
                    GGCoreFactory.getSessionManager().getAppConfig().getWxAppId());
            WechatUtil.getInstance().setWechatCallback(this);
            WechatUtil.getInstance().pay(activity(), order);
        } catch (Exception e) {
            e.printStackTrace();
            onPayFailed(3001, "微信支付失败，请重试");
        }
    }

    /**
     * A resume counts only for the same Activity instance the payment started from. Once payFinish
     * clears the activity, later resumes are ignored.
     */
    private BaseActivityLifeListener activityLifeListener = new BaseActivityLifeListener() {
        @Override
        public void onResume(Activity activity) {
            super.onResume(activity);
            if (WechatPay.this.activity == null) {
                return;
            }
            //支付页面重新回到前台时视为取消支付
            if (activity == WechatPay.this.activity) {
                onPayFailed(2, "取消支付");
            }
        }
    };
    /**
     * Only unregisters the resume listener; no payment result is reported here.
     */
    @Override
    public void onLoginCallback(int state, String authCode) {
        GGCoreFactory.getActivityManager().removeActivityListener(activityLifeListener);
    }

    /** 微信支付结果
     *
     * @param resultCode 返回码 0 支付成功，2 取消支付，2000 未安装微信，其他 支付失败
     */
    @Override
    public void onPayCallback(int resultCode) {
        // The listener is removed first, so a later resume of the activity cannot report a second,
        // conflicting cancel. Codes 2 and 2000 pass through unchanged. Other failures become 3001
        // and are logged with the original code.
        GGCoreFactory.getActivityManager().removeActivityListener(activityLifeListener);
        if(resultCode == 0){
            queryOrder();
        }else if(resultCode == 2){
            onPayFailed(2, "微信支付取消");
        }else if(resultCode == 2000){
            onPayFailed(2000, "未安装微信");
        }else {
            onPayFailed(3001, "微信支付失败");
            GGCoreFactory.getDataLog().commitSDKLog("err_purchase_wechat", resultCode, "微信支付失败");
        }
    }

    @Override
    public void onShareCallback(int state) {

    }

    @Override
    public GGPayType getPayType() {
        return GGPayType.TYPE_WECHAT;
    }

}
