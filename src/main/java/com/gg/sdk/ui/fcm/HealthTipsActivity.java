/*
 * Shows a health tip whose button depends on type. Type 1 labels it as exit game, stops the game
 * and notifies the game-finish callback; type 2 reports the pay callback as failed with code 3005;
 * other types just close. The tip text and type come from the starting intent and are applied
 * again from any new intent delivered to the running page. A guest-timeout broadcast, sent when
 * GuestTimeoutActivity opens, closes this page.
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
import com.gg.sdk.callback.IGGGameFinishCallback;
import com.gg.sdk.callback.IGGPayCallback;
import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.ui.BaseActivity;
import com.gg.sdk.util.GGSDKApiFactory;

public class HealthTipsActivity extends BaseActivity {
    private TextView tvTips;
    private TextView tvPositiveBtn;
    private int type;

    /**
     * Unlike the other pages here, this launch is not debounced and keeps the default transition.
     */
    public static void startAct(Activity context, int type, String tips){
        Intent intent = new Intent(context, HealthTipsActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("tips", tips);
        context.startActivity(intent);
    }

    @Override
    public String setLayoutResId() {
        return "com_gg_sdk_activity_health_tips";
    }

    @Override
    public void initView() {
        tvTips = findViewByResId("tv_tips");
        tvPositiveBtn = findViewByResId("tv_positive_btn");

        initView(getIntent());
        IntentFilter filter = new IntentFilter("com_gg_sdk_guest_timeout");
        registerReceiver(guestTimeoutReceiver, filter);
    }

    private void initView(Intent intent){
        if (intent == null){
            return;
        }
        // A missing type defaults to 1, the blocking exit variant.
        type = intent.getIntExtra("type", 1);
        String tips = intent.getStringExtra("tips");
        tvTips.setText(tips);
        tvPositiveBtn.setText(type == 1 ? ResourcesIDHelper.getString(this, "com_gg_sdk_exit_game") : ResourcesIDHelper.getString(this, "com_gg_sdk_i_known"));
        tvPositiveBtn.setOnTouchListener(touchUtil);
        // The listener reads the type field at click time, so a later intent changes what the
        // existing button does.
        tvPositiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1){
                    GGSDKApiFactory.getFCMApi().stopGame();
                    IGGGameFinishCallback callback = GGCoreFactory.getCallbackManager().getGameFinishCallback();
                    if (callback != null){
                        callback.onExitGame();
                    }
                } else if (type == 2){
                    IGGPayCallback callback = GGCoreFactory.getCallbackManager().getPayCallback();
                    if (callback != null){
                        callback.onPayFailed(3005, "未成年账号支付已达上限");
                    }
                }
                finish();
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initView(intent);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored for type 1 so the exit tip cannot be skipped; other types close
        // normally.
        if (type == 1){
            return;
        }
        super.onBackPressed();
    }

    private BroadcastReceiver guestTimeoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(guestTimeoutReceiver);
    }
}
