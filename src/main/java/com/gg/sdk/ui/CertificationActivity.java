/*
 * Shows a success screen after identity verification; its single button continues the login flow.
 * The "switchAccount" extra, which defaults to 1, chooses the path. With 1, the welcome screen
 * opens with the account-setting callback. With any other value, a first login is reported
 * straight to the login callback, and a later login opens the welcome screen with that callback.
 * The screen finishes after any tap.
 */
package com.gg.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.callback.IGGAccountSettingCallback;
import com.gg.sdk.callback.IGGLoginCallback;

/**
 * 认证成功
 */
public class CertificationActivity extends BaseActivity {

    /**
     * Read from the intent; 1 means the user is switching account, any other value is treated as a
     * normal login.
     */
    private int switchAccount;
    private UserInfo userInfo;
    private static long lastStartTime;

    /**
     * Starts within 500 ms of the previous start are ignored.
     */
    public static void startAct(Activity activity, int switchAccount, UserInfo userInfo) {
        if (System.currentTimeMillis() - lastStartTime < 500) {
            return;
        }
        lastStartTime = System.currentTimeMillis();
        Intent intent = new Intent(activity, CertificationActivity.class);
        intent.putExtra("switchAccount", switchAccount);
        intent.putExtra("userInfo", userInfo);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public String setLayoutResId() {
        return "com_gg_sdk_plugin_fcm_activity_success";
    }

    @Override
    public void initView() {
        switchAccount = getIntent().getIntExtra("switchAccount", 1);//是否换号登录
        userInfo = getIntent().getParcelableExtra("userInfo");
        View tvLogin = findViewByResId("tv_login");
        tvLogin.setOnTouchListener(touchUtil);
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchAccount == 1) {//切换账号
                    IGGAccountSettingCallback asCallback = GGCoreFactory.getCallbackManager().getAccountSettingCallback();
                    WelcomeGameActivity.startAct(CertificationActivity.this, userInfo, asCallback);
                } else {
                    IGGLoginCallback loginCallback = GGCoreFactory.getCallbackManager().getLoginCallback();
                    // A first login skips the welcome screen; if no login callback is registered,
                    // nothing is reported and the screen simply closes.
                    if (userInfo.getFirstLogin() == 1) {//首次登录
                        if (loginCallback != null) {
                            loginCallback.onLoginSuccess(userInfo.getLoginSuccessUser());
                        }
                    } else {
                        WelcomeGameActivity.startAct(CertificationActivity.this, userInfo, loginCallback);
                    }
                }
                // Runs on every branch, so this screen never stays open after the button is
                // tapped.
                finish();
            }
        });
    }
}
