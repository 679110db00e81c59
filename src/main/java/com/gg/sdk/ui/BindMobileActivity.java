/*
 * Shows a screen where a signed-in user binds a new phone number: they request an SMS code, then
 * submit the number together with that code. The screen also offers QQ and WeChat binding and
 * switching to another account. Both requests use the IBind returned for LOGIN_MOBILE, and the
 * bundle's "option" value tells them apart: 1 sends the code, 2 binds. The send result goes to
 * smsCodeCallback and the bind result goes to bindViewLogic. The countdown timer is a shared
 * singleton that drives the get-code button through onTick and onFinish, so a running countdown is
 * still shown if this screen is closed and reopened. realCallback is cleared on the switch-account
 * and one-login paths; onDestroy reports a cancel only if it is still set.
 */
package com.gg.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGLoginType;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.api.BaseActivityLifeListener;
import com.gg.sdk.baselogic.BindViewLogic;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.bind.IBind;
import com.gg.sdk.callback.IGGAccountSettingCallback;
import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.core.utils.StringUtil;
import com.gg.sdk.ui.view.SmsCodeWaitingDialog;
import com.gg.sdk.ui.widget.GGInputView;
import com.gg.sdk.util.CustomCountDownTimer;
import com.gg.sdk.util.OneLoginUtil;
import com.gg.sdk.utils.GGCoreConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定新的手机号
 */
public class BindMobileActivity extends BaseBindActivity implements View.OnClickListener, CustomCountDownTimer.TimerCallback {

    private ImageView ivClose, ivQQ, ivWechat;
    private EditText etCode, etMobile;
    private TextView tvGetCode, tvBind, tvOtherLogin;
    private View tvOtherBindTips;
    private LinearLayout llOtherLogin;
    /**
     * Static, so all instances share it; startAct uses it to drop any start that comes less than
     * 500 ms after the previous one.
     */
    private static long lastStartTime;
    /**
     * Read from the intent extra in initView; its bound-platform list decides which social buttons
     * are disabled.
     */
    private UserInfo userInfo;
    /**
     * Taken from the callback manager at the end of initView; a non-null value at onDestroy is
     * answered with ERR_Cancel.
     */
    private IGGAccountSettingCallback realCallback;
    private Space spQQ, spWechat;

    public static void startAct(Activity activity, UserInfo userInfo) {
        // Debounce: a call at 1000 ms followed by another at 1300 ms gives 300 < 500, so the
        // second call returns without opening a screen.
        if (System.currentTimeMillis() - lastStartTime < 500) {
            return;
        }
        lastStartTime = System.currentTimeMillis();
        Intent intent = new Intent(activity, BindMobileActivity.class);
        intent.putExtra("userInfo", userInfo);
        activity.startActivity(intent);
        // Passing zero for both resources turns off the open animation.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public String setLayoutResId() {
        return "com_gg_sdk_activity_bind_mobile";
    }

    /**
     * Created lazily on the first code request and reused afterwards; smsCodeCallback dismisses it
     * in both outcomes.
     */
    private SmsCodeWaitingDialog waitingDialog;

    @Override
    public void initView() {
        //监听一键登录自定义页面被手势关闭
        GGCoreFactory.getActivityManager().addActivityLifeListener(lifeListener);
        // The code field shows no clear button; only its inner EditText is kept.
        GGInputView smsCodeView = findViewByResId("et_sms_code");
        smsCodeView.setShowClear(false);
        etCode = smsCodeView.getEditText();
        etMobile = ((GGInputView) findViewByResId("et_mobile")).getEditText();
        tvGetCode = findViewByResId("tv_get_code");
        tvBind = findViewByResId("tv_bind");
        ivQQ = findViewByResId("iv_qq");
        ivWechat = findViewByResId("iv_wechat");
        tvOtherBindTips = findViewByResId("tv_other_bind_tips");
        llOtherLogin = findViewByResId("ll_other_login");
        tvOtherLogin = findViewByResId("tv_other_login");
        spQQ = findViewByResId("sp_qq");
        spWechat = findViewByResId("sp_wechat");
        ivClose = findViewByResId("iv_close");
        // Hiding the mobile icon and its spacer takes them out of the visible-child count used
        // below to centre the row.
        findViewByResId("iv_mobile").setVisibility(View.GONE);
        findViewByResId("sp_mobile").setVisibility(View.GONE);
        tvOtherLogin.setOnClickListener(this);
        tvBind.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        ivQQ.setOnClickListener(this);
        ivWechat.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        ivQQ.setOnTouchListener(touchUtil);
        ivClose.setOnTouchListener(touchUtil);
        ivWechat.setOnTouchListener(touchUtil);
        tvOtherLogin.setOnTouchListener(touchUtil);
        // The callback is registered before the remaining time is read, so later ticks of an
        // already running countdown also reach this screen.
        CustomCountDownTimer.getInstance().addTimerCallback(this);
        // If a countdown from an earlier visit is still running, the button is restored at once;
        // for example, 42500 ms left gives 42 and "42s" with the button disabled. With less than
        // 1000 ms left, integer division gives 0 and the button keeps its normal state.
        long time = CustomCountDownTimer.getInstance().getMillisUntilFinished() / 1000;
        if (time != 0) {
            tvGetCode.setText(time + "s");
            tvGetCode.setEnabled(false);
        }
        userInfo = getIntent().getParcelableExtra("userInfo");
        // If the list is null or empty, the QQ/WeChat row and its tip stay in their layout state.
        List<GGLoginType> platform = GGCoreFactory.getSessionManager().getSupportPlatform();
        if (platform != null && platform.size() > 0) {
            int total = 0;
            for (GGLoginType type : platform) {
                if (type == GGLoginType.TYPE_QQ) {
                    spQQ.setVisibility(View.VISIBLE);
                    ivQQ.setVisibility(View.VISIBLE);
                    total++;
                    //已绑定QQ账号，禁用按钮
                    if (userInfo.getBindPlatform().indexOf(GGLoginType.TYPE_QQ) != -1) {
                        ivQQ.setEnabled(false);
                    }
                } else if (type == GGLoginType.TYPE_WECHAT) {
                    spWechat.setVisibility(View.VISIBLE);
                    ivWechat.setVisibility(View.VISIBLE);
                    total++;
                    //已绑定微信账号，禁用按钮
                    if (userInfo.getBindPlatform().indexOf(GGLoginType.TYPE_WECHAT) != -1) {
                        ivWechat.setEnabled(false);
                    }
                }
            }
            if (total > 0) {
                tvOtherBindTips.setVisibility(View.VISIBLE);
                llOtherLogin.setVisibility(View.VISIBLE);
                // When both QQ and WeChat are shown, the children that are not GONE are collected
                // and the middle one gets weight 1/3. For example, five visible children give
                // list.size()/2 = 2, which is the third child.
                if (total == 2) {
                    List<View> list = new ArrayList<>();
                    for (int i = 0; i < llOtherLogin.getChildCount(); i++) {
                        View v = llOtherLogin.getChildAt(i);
                        if (v.getVisibility() != View.GONE) {
                            list.add(v);
                        }
                    }
                    View center = list.get(list.size() / 2);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) center.getLayoutParams();
                    lp.weight = 1 / 3f;
                    center.setLayoutParams(lp);
                }
            }
        }
        realCallback = GGCoreFactory.getCallbackManager().getAccountSettingCallback();
    }

    /**
     * Receives only the result of the code request (option 1). onBindAccountSuccess here means the
     * code was sent, not that the number was bound.
     */
    private IGGAccountSettingCallback smsCodeCallback = new IGGAccountSettingCallback() {
        @Override
        public void onSwitchAccountSuccess(String token) {

        }

        @Override
        public void onBindAccountSuccess(GGLoginType type) {
            waitingDialog.dismiss();
            showToast(ResourcesIDHelper.getString(BindMobileActivity.this, "com_gg_sdk_send_sms_code_success"));
            // Starts the shared countdown; its ticks come back through onTick and onFinish.
            CustomCountDownTimer.getInstance().start();
        }

        @Override
        public void onFailed(int code, String msg) {
            waitingDialog.dismiss();
            // getCode disabled the button before sending, so a failure has to enable it again for
            // a retry.
            tvGetCode.setEnabled(true);
            if (code == GGCoreConstants.HTTP_NETWORK_ERROR) {
                showToast(ResourcesIDHelper.getString(BindMobileActivity.this, "com_gg_sdk_network_error"));
            } else {
                showToast(ResourcesIDHelper.getString(BindMobileActivity.this, "com_gg_sdk_send_sms_code_failed"));
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Views are matched by looking up each resource ID by name, not by constant IDs.
        if (v.getId() == findResId("iv_close")) {
            finish();
        } else if (v.getId() == findResId("tv_get_code")) {
            //获取验证码
            getCode();
        } else if (v.getId() == findResId("tv_bind")) {
            //绑定手机号
            bindMobile();
        } else if (v.getId() == findResId("iv_qq")) {
            bindViewLogic.getAuth(GGCoreConstants.LOGIN_QQ);
        } else if (v.getId() == findResId("iv_wechat")) {
            bindViewLogic.getAuth(GGCoreConstants.LOGIN_WECHAT);
        } else if (v.getId() == findResId("tv_other_login")) {
            // A test package takes precedence over default one-login, and both take precedence
            // over the SMS switch screen.
            boolean isTestAccount = GGCoreFactory.getSessionManager().getGameConfig().isTestAccount();//测试包
            boolean isDefaultOauth = GGCoreFactory.getSessionManager().getAppConfig().isDefaultOauth();//默认一键登录
            if (isTestAccount) {
                SwitchPwdActivity.startAct(BindMobileActivity.this, userInfo);
            } else if (isDefaultOauth) {
                // On the one-login path this screen does not finish here; lifeListener finishes it
                // and hides the progress once the one-login page is created.
                showProgress();
                OneLoginUtil.oauthLogin(BindMobileActivity.this, true);
                realCallback = null;
                return;
            } else {
                SwitchMobileActivity.startAct(BindMobileActivity.this, userInfo);
            }
            // Cleared before finish so that onDestroy does not report a cancel after the user
            // deliberately moved to another screen.
            realCallback = null;
            finish();
        }
    }

    /**
     * Sends an SMS code request for the entered number after the same format checks that
     * bindMobile uses.
     */
    private void getCode() {
        String mobile = etMobile.getText().toString();
        if (StringUtil.isTextEmpty(mobile)) {
            showToast(ResourcesIDHelper.getString(BindMobileActivity.this, "com_gg_sdk_plz_input_mobile_tips"));
            return;
        }
        // Only the first character and the length are checked. An 11-character string starting
        // with "1" passes; 10 characters, or a leading "2", shows the format error.
        if (!mobile.startsWith("1") || mobile.length() != 11) {
            showToast(ResourcesIDHelper.getString(BindMobileActivity.this, "com_gg_sdk_plz_input_mobile_error"));
            return;
        }
        // Disabled before sending to block repeat taps; onFailed or the timer's onFinish enables
        // it again.
        tvGetCode.setEnabled(false);
        IBind bind = GGCoreFactory.getBind(this, GGCoreConstants.LOGIN_MOBILE, smsCodeCallback);
        if (bind != null) {
            Bundle bundle = new Bundle();
            bundle.putString("phonenum", mobile);
            // Option 1 asks for a code to be sent; bindMobile uses option 2 with "smscode" to
            // bind.
            bundle.putInt("option", 1);
            if (waitingDialog == null)
                waitingDialog = new SmsCodeWaitingDialog(this);
            waitingDialog.show();
            bind.bind(bundle);
        }
    }

    /**
     * Validates the number like getCode, then requires a non-empty code and sends the bind request
     * with bindViewLogic as its callback.
     */
    private void bindMobile() {
        String mobile = etMobile.getText().toString();
        if (StringUtil.isTextEmpty(mobile)) {
            showToast(ResourcesIDHelper.getString(BindMobileActivity.this, "com_gg_sdk_plz_input_mobile_tips"));
            return;
        }
        if (!mobile.startsWith("1") || mobile.length() != 11) {
            showToast(ResourcesIDHelper.getString(BindMobileActivity.this, "com_gg_sdk_plz_input_mobile_error"));
            return;
        }
        String smsCode = etCode.getText().toString();
        if (StringUtil.isTextEmpty(smsCode)) {
            showToast(ResourcesIDHelper.getString(BindMobileActivity.this, "com_gg_sdk_plz_input_sms_code_tips"));
            return;
        }
        IBind bind = GGCoreFactory.getBind(this, GGCoreConstants.LOGIN_MOBILE, bindViewLogic);
        if (bind != null) {
            Bundle bundle = new Bundle();
            bundle.putString("phonenum", mobile);
            bundle.putInt("option", 2);
            bundle.putString("smscode", smsCode);
            // The progress shown here is left for bindViewLogic's handling of the result to deal
            // with.
            showProgress();
            bind.bind(bundle);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the activity manager and the singleton timer so that neither calls into
        // this destroyed screen.
        GGCoreFactory.getActivityManager().removeActivityListener(lifeListener);// 移除生命周期回调
        CustomCountDownTimer.getInstance().removeTimerCallback(this);
        super.onDestroy();

        // Still set only when the screen closed without a switch-account path or the one-login
        // listener clearing it, for example through iv_close or the back key.
        if (realCallback != null) {
            realCallback.onFailed(GGResultCode.ERR_Cancel, ResourcesIDHelper.getString(BindMobileActivity.this, "sdk_domestic_user_cancel"));
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // For example, 59400 ms gives 59 and "59s"; the button stays disabled for the whole
        // countdown.
        long seconds = millisUntilFinished / 1000;
        tvGetCode.setText(seconds + "s");
        tvGetCode.setEnabled(false);

    }

    @Override
    public void onFinish() {
        // Restores the get-code label and allows a new request.
        tvGetCode.setText(ResourcesIDHelper.getString(BindMobileActivity.this, "com_gg_sdk_get_sms_code"));
        tvGetCode.setEnabled(true);
    }

    @Override
    public BindViewLogic initLogic() {
        // Passes realCallback as it is at the moment this is called.
        return new BindViewLogic(this, this, realCallback);
    }

    /**
     * 监听一键登录自定义页面，手势关闭
     */
    private BaseActivityLifeListener lifeListener = new BaseActivityLifeListener() {
        @Override
        public void onCreate(Activity activity) {
            super.onCreate(activity);
            // Checks the class name of every created activity; when it is the one-login page,
            // hides the progress shown by the other-login tap, clears the callback and closes this
            // screen.
            if (activity.getClass().getName().equals("com.geetest.onelogin.activity.OneLoginActivity")) { //一键登录页面打开时关闭当前页面
                hideProgress();
                realCallback = null;
                finish();
            }
        }
    };

    /**
     * Calling removeCallback before this closes the screen without the cancel report in onDestroy.
     */
    @Override
    public void destroy() {
        finish();
    }

    @Override
    public void removeCallback() {
        realCallback = null;
    }
}
