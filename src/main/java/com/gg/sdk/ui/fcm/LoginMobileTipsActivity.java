/*
 * Offers a guest at login the choice to bind a mobile or continue as a guest. Binding hands over
 * to GuestBindMobileActivity in its login flow (type 0), which answers the login callback itself.
 * Continuing as a guest answers it here through loginGuest.
 */
package com.gg.sdk.ui.fcm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.callback.IGGLoginCallback;
import com.gg.sdk.ui.BaseActivity;
import com.gg.sdk.ui.WelcomeGameActivity;

/**
 * 游客登录时提示绑定手机
 */
public class LoginMobileTipsActivity extends BaseActivity {
    /**
     * Value passed to onLoginSuccess on a first login, read from the intent.
     */
    private String loginUser;
    private UserInfo userInfo;
    // 从游戏 API 调用传入的回调
    private IGGLoginCallback realCallback;
    private static long lastStartTime;

    public static void startAct(Activity context, UserInfo userInfo, String loginUser){
        // A start within 500 ms of the previous accepted one is dropped.
        if (System.currentTimeMillis() - lastStartTime < 500){
            return;
        }
        lastStartTime = System.currentTimeMillis();
        Intent intent = new Intent(context, LoginMobileTipsActivity.class);
        intent.putExtra("userInfo", userInfo);
        intent.putExtra("loginUser", loginUser);
        context.startActivity(intent);
        context.overridePendingTransition(0, 0);
    }

    @Override
    public String setLayoutResId() {
        return "com_gg_sdk_activity_login_mobile_tips";
    }

    @Override
    public void initView() {
        userInfo = getIntent().getParcelableExtra("userInfo");
        loginUser = getIntent().getStringExtra("loginUser");
        realCallback = GGCoreFactory.getCallbackManager().getLoginCallback();
        View tvBindMobile = findViewByResId("tv_bind_mobile");
        View tvGuestLogin = findViewByResId("tv_guest_login");
        tvBindMobile.setOnTouchListener(touchUtil);
        tvGuestLogin.setOnTouchListener(touchUtil);
        tvBindMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuestBindMobileActivity.startAct(LoginMobileTipsActivity.this, 0, userInfo);
                finish();
            }
        });
        tvGuestLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginGuest();
            }
        });
    }

    /**
     * Both branches finish the page; the non-first-login branch passes realCallback on to the
     * welcome page instead of calling it here.
     */
    private void loginGuest() {
        if (userInfo.getFirstLogin() == 1) { // 首次登录
            if (realCallback != null) {
                realCallback.onLoginSuccess(loginUser);
            }
            finish();
        } else { // 显示欢迎页
            WelcomeGameActivity.startAct(this, userInfo, realCallback);
            finish();
        }
    }

    /**
     * Back is ignored, so the guest must choose one of the two buttons.
     */
    @Override
    public void onBackPressed() {

    }
}
