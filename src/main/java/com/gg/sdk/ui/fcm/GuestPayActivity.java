/*
 * Prompts a guest who has not bound a mobile to bind one before paying, with the choice of
 * cancelling or opening the bind page. Closing reports ERR_Cancel to the current pay callback.
 * Binding opens GuestBindMobileActivity in its pay flow (type 1) with the session's user, and that
 * page then answers the same pay callback.
 */
package com.gg.sdk.ui.fcm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.callback.IGGPayCallback;
import com.gg.sdk.ui.BaseActivity;

/**
 * 游客未绑定登录支付时提示绑定手机
 */
public class GuestPayActivity extends BaseActivity {
    private static long lastStartTime;

    public static void startAct(Activity context){
        // A start within 500 ms of the previous accepted start is dropped.
        if (System.currentTimeMillis() - lastStartTime < 500){
            return;
        }
        lastStartTime = System.currentTimeMillis();
        context.startActivity(new Intent(context, GuestPayActivity.class));
        context.overridePendingTransition(0, 0);
    }

    @Override
    public String setLayoutResId() {
        return "com_gg_sdk_activity_guest_pay";
    }

    @Override
    public void initView() {
        View ivClose = findViewByResId("iv_close");
        ivClose.setOnTouchListener(touchUtil);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IGGPayCallback callback = GGCoreFactory.getCallbackManager().getPayCallback();
                if (callback != null) {
                    callback.onPayFailed(GGResultCode.ERR_Cancel, "游客取消");
                }
                finish();
            }
        });
        View tvBindMobile = findViewByResId("tv_bind_mobile");
        tvBindMobile.setOnTouchListener(touchUtil);
        tvBindMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo userInfo = GGCoreFactory.getSessionManager().getUserInfo();
                GuestBindMobileActivity.startAct(GuestPayActivity.this, 1, userInfo);
                // This page closes at once, and the bind page handles the payment outcome from
                // here on.
                finish();
            }
        });

    }
}
