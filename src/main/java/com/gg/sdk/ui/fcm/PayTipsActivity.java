/*
 * Shows a minor-protection tip screen with one button whose role depends on the "type" extra
 * passed to startAct. Type 1 is a hard stop: the button stops the game through the FCM API,
 * notifies the game-finish callback and closes, while Back is swallowed. Type 2 reports a payment
 * failure to the pay callback from both the button and Back, then closes. Any other type only
 * closes the screen.
 */
package com.gg.sdk.ui.fcm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGLoginType;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.callback.IGGGameFinishCallback;
import com.gg.sdk.callback.IGGPayCallback;
import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.ui.BaseActivity;
import com.gg.sdk.util.GGSDKApiFactory;

public class PayTipsActivity extends BaseActivity {

    /**
     * Read once in initView, then checked by both the button handler and onBackPressed; it
     * defaults to 1 when the extra is absent.
     */
    private int type;

    /**
     * Callers pass 1 or 2; any other value gives a screen whose button and Back close it without
     * notifying any callback.
     */
    public static void startAct(Activity context, int type, String tips) {
        Intent intent = new Intent(context, PayTipsActivity.class);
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
        type = getIntent().getIntExtra("type", 1);
        String tips = getIntent().getStringExtra("tips");
        TextView tvTips = findViewByResId("tv_tips");
        tvTips.setText(tips);
        TextView tvPositiveBtn = findViewByResId("tv_positive_btn");
        // Type 1 labels the button as exit-game; every other type gets the acknowledge label.
        tvPositiveBtn.setText(type == 1 ? ResourcesIDHelper.getString(this, "com_gg_sdk_exit_game")
                : ResourcesIDHelper.getString(this, "com_gg_sdk_i_known"));
        tvPositiveBtn.setOnTouchListener(touchUtil);
        tvPositiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    GGSDKApiFactory.getFCMApi().stopGame();
                    IGGGameFinishCallback callback = GGCoreFactory.getCallbackManager().getGameFinishCallback();
                    if (callback != null) {
                        callback.onExitGame();
                    }
                } else if (type == 2) {
                    UserInfo userInfo = GGCoreFactory.getSessionManager().getUserInfo();
                    IGGPayCallback callback = GGCoreFactory.getCallbackManager().getPayCallback();
                    if (callback != null) {
                        // Guest logins get code 3007 and everyone else gets 3006, including a null
                        // session user. Nothing is reported when no pay callback is registered.
                        if (userInfo != null && userInfo.getLoginType() == GGLoginType.TYPE_GUEST) {
                            callback.onPayFailed(3007, "游客支付被禁止");
                        } else {
                            callback.onPayFailed(3006, "未成年账号支付已达上限");
                        }
                    }
                }
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Returning before super.onBackPressed keeps type-1 screens open, so the exit-game button
        // is the only way to leave.
        if (type == 1) {
            return;
        }
        if (type == 2) {
            UserInfo userInfo = GGCoreFactory.getSessionManager().getUserInfo();
            IGGPayCallback callback = GGCoreFactory.getCallbackManager().getPayCallback();
            if (callback != null) {
                if (userInfo != null && userInfo.getLoginType() == GGLoginType.TYPE_GUEST) {
                    callback.onPayFailed(3007, "游客支付被禁止");
                } else {
                    callback.onPayFailed(3006, "未成年账号支付已达上限");
                }
            }
        }
        super.onBackPressed();
    }
}
