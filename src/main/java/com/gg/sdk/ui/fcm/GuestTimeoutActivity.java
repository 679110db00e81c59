/*
 * Blocks play once a guest reaches the play-time limit, showing the limit and offering to bind a
 * mobile or exit. Both choices first stop the game through the FCM API. Binding opens
 * GuestBindMobileActivity with type 2, and this page stays open until the bind-success broadcast
 * arrives; exiting finishes the page and notifies the game-finish callback. On start, the page
 * broadcasts the guest-timeout action, which closes any open HealthTipsActivity.
 */
package com.gg.sdk.ui.fcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.callback.IGGGameFinishCallback;
import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.ui.BaseActivity;
import com.gg.sdk.util.GGSDKApiFactory;

import java.math.BigDecimal;

/**
 * 游客游戏时间限制
 */
public class GuestTimeoutActivity extends BaseActivity {

    /**
     * Game-finish callback, captured when the view is built.
     */
    private IGGGameFinishCallback realCallback;
    private UserInfo userInfo;
    private static long lastStartTime;

    public static void startAct(Activity context, UserInfo userInfo){
        // A 500 ms debounce blocks duplicate launches.
        if (System.currentTimeMillis() - lastStartTime < 500){
            return;
        }
        lastStartTime = System.currentTimeMillis();
        Intent intent = new Intent(context, GuestTimeoutActivity.class);
        intent.putExtra("userInfo", userInfo);
        context.startActivity(intent);
        context.overridePendingTransition(0, 0);
    }

    @Override
    public String setLayoutResId() {
        return "com_gg_sdk_activity_guest_timeout";
    }

    @Override
    public void initView() {
        userInfo = getIntent().getParcelableExtra("userInfo");
        realCallback = GGCoreFactory.getCallbackManager().getGameFinishCallback();

        View tvBindMobile = findViewByResId("tv_bind_mobile");
        View tvExit = findViewByResId("tv_exit");
        TextView tvTitle = findViewByResId("tv_title");
        // stripTrailingZeros plus toPlainString drops a trailing zero fraction without using
        // exponent notation, so 2.0 shows as 2 and 1.5 stays 1.5.
        String maxTime = new BigDecimal(userInfo.getMaxTime()).stripTrailingZeros().toPlainString();
        tvTitle.setText(String.format(ResourcesIDHelper.getString(this, "com_gg_sdk_guest_timeout_dialog"), String.valueOf(maxTime)));
        tvBindMobile.setOnTouchListener(touchUtil);
        tvExit.setOnTouchListener(touchUtil);

        tvBindMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GGSDKApiFactory.getFCMApi().stopGame();
                // The page is not finished here but waits for bindSuccessReceiver, so leaving the
                // bind page with back returns to this blocking page.
                GuestBindMobileActivity.startAct(GuestTimeoutActivity.this, 2, userInfo);
            }
        });
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GGSDKApiFactory.getFCMApi().stopGame();
                finish();
                if (realCallback != null) {
                    realCallback.onExitGame();
                }
            }
        });
        IntentFilter filter = new IntentFilter("com_gg_sdk_bind_success");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the page.
        registerReceiver(bindSuccessReceiver, filter);
        sendBroadcast(new Intent("com_gg_sdk_guest_timeout"));
    }

    // 绑定成功后关闭本页
    private BroadcastReceiver bindSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(bindSuccessReceiver);
    }

    /**
     * Back is ignored, so the limit can only be left by binding or exiting.
     */
    @Override
    public void onBackPressed() {

    }
}
