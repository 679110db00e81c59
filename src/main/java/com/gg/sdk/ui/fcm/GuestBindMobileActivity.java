/*
 * Collects a mobile number and an SMS code so a guest account can be bound, then settles the
 * pending login or payment request. The integer type given to startAct selects the flow: 0 reports
 * to the login callback, 1 reports to the pay callback, and any other value only closes the page.
 * Sending a code goes through getCode and smsCodeCallback, which starts the shared countdown that
 * onTick and onFinish display. Binding goes through bindMobile, bindMobileCallback and getIdent,
 * and the real-name result decides between loginFinish and the authentication page.
 */
package com.gg.sdk.ui.fcm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGLoginType;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.bean.UserIDInfo;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.bind.IBind;
import com.gg.sdk.callback.IGGAccountSettingCallback;
import com.gg.sdk.callback.IGGLoginCallback;
import com.gg.sdk.callback.IGGPayCallback;
import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.core.utils.StringUtil;
import com.gg.sdk.db.dao.DaoFactory;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.ui.AuthenticationActivity;
import com.gg.sdk.ui.BaseActivity;
import com.gg.sdk.ui.WelcomeGameActivity;
import com.gg.sdk.ui.view.SmsCodeWaitingDialog;
import com.gg.sdk.ui.widget.GGInputView;
import com.gg.sdk.util.CustomCountDownTimer;
import com.gg.sdk.utils.GGCoreConstants;

/**
 * 游客绑定手机
 */
public class GuestBindMobileActivity extends BaseActivity implements View.OnClickListener, CustomCountDownTimer.TimerCallback {
    private EditText etCode;
    private TextView tvGetCode;
    private TextView tvBind;
    private EditText etMobile;
    private ImageView ivClose;
    private UserInfo userInfo;
    private SmsCodeWaitingDialog waitingDialog;
    // 从游戏 API 调用传入的回调
    private IGGLoginCallback realCallback;
    /**
     * Pay callback, fetched only when type is 1, and set to null once it has been answered so this
     * page reports it once.
     */
    private IGGPayCallback payCallback;
    /**
     * Flow selector read from the intent, defaulting to 0 (login) when the extra is absent.
     */
    private int type;
    /**
     * Static, so the debounce covers every launch of this page, not one instance.
     */
    private static long lastStartTime;

    public static void startAct(Activity context, int type, UserInfo userInfo) {
        // Debounce: a call within 500 ms of the last accepted one is ignored, so calls at 1000 ms
        // and 1300 ms open only one page.
        if (System.currentTimeMillis() - lastStartTime < 500){
            return;
        }
        lastStartTime = System.currentTimeMillis();
        Intent intent = new Intent(context, GuestBindMobileActivity.class);
        intent.putExtra("userInfo", userInfo);
        intent.putExtra("type", type);
        context.startActivity(intent);
        // Passing zero for both animation resources turns off the transition animation.
        context.overridePendingTransition(0, 0);
    }

    @Override
    public String setLayoutResId() {
        return "com_gg_sdk_activity_guest_bind_mobile";
    }

    @Override
    public void initView() {
        GGInputView etSmsCode = findViewByResId("et_sms_code");
        etSmsCode.setShowClear(false);
        etCode = etSmsCode.getEditText();
        GGInputView etMobileNumber = findViewByResId("et_mobile");
        etMobile = etMobileNumber.getEditText();
        tvGetCode = findViewByResId("tv_get_code");
        tvBind = findViewByResId("tv_bind");
        ivClose = findViewByResId("iv_close");

        tvBind.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        ivClose.setOnTouchListener(touchUtil);
        tvGetCode.setOnTouchListener(touchUtil);
        tvBind.setOnTouchListener(touchUtil);

        // The countdown is a singleton that outlives this page. Registering here and removing in
        // onDestroy lets a reopened page keep showing a countdown that is still running.
        CustomCountDownTimer.getInstance().addTimerCallback(this);
        // Remaining time in whole seconds, so 45300 ms gives 45. A non-zero value means a code was
        // sent recently, so the button starts disabled.
        long secondsUntilFinished = CustomCountDownTimer.getInstance().getMillisUntilFinished() / 1000;
        if (secondsUntilFinished != 0) {
            tvGetCode.setText(secondsUntilFinished + "s");
            tvGetCode.setEnabled(false);
        }
        userInfo = getIntent().getParcelableExtra("userInfo");
        type = getIntent().getIntExtra("type", 0);
        // Only the callback that matches the flow is fetched; for type 2 both stay null.
        if (type == 0){
            realCallback = GGCoreFactory.getCallbackManager().getLoginCallback();
        } else if (type == 1){
            payCallback = GGCoreFactory.getCallbackManager().getPayCallback();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == findResId("iv_close")){
            onBackPressed();
        } else if (v.getId() == findResId("tv_get_code")){
            getCode();
        } else if (v.getId() == findResId("tv_bind")){
            bindMobile();
        }
    }

    /**
     * Back, like the close icon, abandons binding and continues as a guest through loginGuest.
     */
    @Override
    public void onBackPressed() {
        loginGuest();
    }

    private void getCode() {
        String mobile = etMobile.getText().toString();
        if (StringUtil.isTextEmpty(mobile)){
            showToast(ResourcesIDHelper.getString(this, "com_gg_sdk_plz_input_mobile_tips"));
            return;
        }
        // Accepted numbers are exactly 11 characters and start with 1; a 10-character entry fails
        // and shows the format error.
        if (mobile.startsWith("1") && mobile.length() == 11){
            // Disabled before the request to block repeat sends. smsCodeCallback re-enables it on
            // failure; on success the countdown keeps it disabled.
            tvGetCode.setEnabled(false);
            IBind bind = GGCoreFactory.getBind(this, GGCoreConstants.LOGIN_MOBILE, smsCodeCallback);
            if (bind != null) {
                Bundle bindInfo = new Bundle();
                bindInfo.putString("phonenum", mobile);
                // Option 1 goes with the send-code request handled by smsCodeCallback; bindMobile
                // sends option 2 together with the code.
                bindInfo.putInt("option", 1);
                // The dialog is created once and reused for later sends.
                if (waitingDialog == null){
                    waitingDialog = new SmsCodeWaitingDialog(this);
                }
                waitingDialog.show();
                bind.bind(bindInfo);
            }
        } else {
            showToast(ResourcesIDHelper.getString(this, "com_gg_sdk_plz_input_mobile_error"));
        }
    }

    private void bindMobile() {
        String mobile = etMobile.getText().toString();
        if (StringUtil.isTextEmpty(mobile)){
            showToast(ResourcesIDHelper.getString(this, "com_gg_sdk_plz_input_mobile_tips"));
            return;
        }
        if (mobile.startsWith("1") && mobile.length() == 11){
            String code = etCode.getText().toString();
            if (StringUtil.isTextEmpty(code)){
                showToast(ResourcesIDHelper.getString(this, "com_gg_sdk_plz_input_sms_code_tips"));
                return;
            }
            // The same bind entry point, but with bindMobileCallback, which handles the result of
            // submitting the code.
            IBind bind = GGCoreFactory.getBind(this, GGCoreConstants.LOGIN_MOBILE, bindMobileCallback);
            if (bind != null) {
                Bundle bindInfo = new Bundle();
                bindInfo.putString("phonenum", mobile);
                bindInfo.putInt("option", 2);
                bindInfo.putString("smscode", code);
                // On failure, onFailed hides this progress indicator.
                showProgress();
                bind.bind(bindInfo);
            }
        } else {
            showToast(ResourcesIDHelper.getString(this, "com_gg_sdk_plz_input_mobile_error"));
        }
    }

    private IGGAccountSettingCallback smsCodeCallback = new IGGAccountSettingCallback() {
        @Override
        public void onBindAccountSuccess(GGLoginType type) {
            // waitingDialog is non-null here because getCode creates it before issuing the
            // request.
            waitingDialog.dismiss();
            showToast(ResourcesIDHelper.getString(GuestBindMobileActivity.this, "com_gg_sdk_send_sms_code_success"));
            // Starting the shared countdown drives onTick and onFinish on every registered page.
            CustomCountDownTimer.getInstance().start();
        }

        @Override
        public void onSwitchAccountSuccess(String result) {

        }

        @Override
        public void onFailed(int errorCode, String msg) {
            waitingDialog.dismiss();
            tvGetCode.setEnabled(true);
            if (errorCode == GGCoreConstants.HTTP_NETWORK_ERROR){
                showToast(ResourcesIDHelper.getString(GuestBindMobileActivity.this, "com_gg_sdk_network_error"));
            } else {
                showToast(ResourcesIDHelper.getString(GuestBindMobileActivity.this, "com_gg_sdk_send_sms_code_failed"));
            }
        }
    };

    private IGGAccountSettingCallback bindMobileCallback = new IGGAccountSettingCallback() {
        @Override
        public void onBindAccountSuccess(GGLoginType ggLoginType) {
            // Announces the bind so GuestTimeoutActivity, which listens for this action, closes
            // itself.
            sendBroadcast(new Intent("com_gg_sdk_bind_success"));
            // Reloads the user from the session so that getIdent queries the bound account's
            // openId.
            userInfo = GGCoreFactory.getSessionManager().getUserInfo();
            getIdent();
        }

        @Override
        public void onSwitchAccountSuccess(String token) {

        }

        @Override
        public void onFailed(int code, String msg) {
            hideProgress();
            // Delegates to the activity's onFailed, which maps result codes to messages.
            GuestBindMobileActivity.this.onFailed(code, msg);
        }
    };


    /**
     * Fetches identity status for the bound account. It copies age, certificate id and the
     * real-name flag into userInfo, and saves it to the user DAO and the session before choosing
     * the next page.
     */
    private void getIdent() {
        RequestFactory.getRequestProxy().getIdentRequest().
                getIdent(GGCoreFactory.getSessionManager().getAppConfig().getAppId(), userInfo.getOpenId(), new IRequestCallback<UserIDInfo>() {
            @Override
            public void onSuccess(UserIDInfo userIDInfo) {
                userInfo.setAge(userIDInfo.getAge());
                userInfo.setCertId(userIDInfo.getCertId());
                // Status 1 or 2 maps to realName 1, and any other status maps to 2. For example,
                // status 0 gives 2, which leads to the authentication page.
                userInfo.setRealName(userIDInfo.getStatus() == 1 ? 1 : userIDInfo.getStatus() == 2 ? 1 : 2);
                DaoFactory.getFactory().getUserDao().update(userInfo);
                GGCoreFactory.getSessionManager().setUserInfo(userInfo);
                if (userInfo.getRealName() == 1){
                    loginFinish();
                } else {
                    AuthenticationActivity.startAct(GuestBindMobileActivity.this, type, userInfo);
                    finish();
                }
            }

            @Override
            public void onFailed(int errorCode, String msg, String requestCode) {
                // These two not-certified codes send the user to authentication; any other failure
                // ends the flow through loginFinish.
                if (errorCode == GGCoreConstants.HTTP_NotCerting || errorCode == GGCoreConstants.HTTP_PayNotCerting) {
                    AuthenticationActivity.startAct(GuestBindMobileActivity.this, type, userInfo);
                    finish();
                } else {
                    loginFinish();
                }
            }
        });
    }

    // 回调
    private void loginFinish(){
        // For type 0, a first login reports success directly; otherwise the welcome page receives
        // the callback. Type 1 reports the payment as failed with the real-name result code. Other
        // types only close the page.
        if (type == 0){
            if (userInfo.getFirstLogin() == 1) {
                if (realCallback != null) {
                    realCallback.onLoginSuccess(userInfo.getLoginSuccessUser());
                }
            } else {
                WelcomeGameActivity.startAct(this, userInfo, realCallback);
            }
            // Cleared so this page does not answer the same callback twice.
            realCallback = null;
        } else if (type == 1){
            if (payCallback != null) {
                payCallback.onPayFailed(GGResultCode.ERR_REAL_NAME_RESULT, "");
            }
            payCallback = null;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the singleton timer from calling back into a destroyed page.
        CustomCountDownTimer.getInstance().removeTimerCallback(this);
        super.onDestroy();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Truncated to whole seconds, so 9999 ms shows 9s.
        long secondsUntilFinished = millisUntilFinished / 1000;
        tvGetCode.setText(secondsUntilFinished + "s");
        tvGetCode.setEnabled(false);
    }

    @Override
    public void onFinish() {
        // The countdown is over: restore the label and allow another send.
        tvGetCode.setText(ResourcesIDHelper.getString(this, "com_gg_sdk_get_sms_code"));
        tvGetCode.setEnabled(true);
    }

    /**
     * Shared failure handler for binding. ERR_Cancel is silent, the known codes get specific
     * messages, and anything else gets the generic bind-failed message.
     */
    public void onFailed(int errorCode, String msg) {
        hideProgress();
        switch (errorCode) {
            case GGResultCode.ERR_Cancel:
                break;
            case GGResultCode.ERR_Network:
                showToast(ResourcesIDHelper.getString(this, "com_gg_sdk_network_error"));
                break;
            case GGResultCode.ERR_ReBind:
                showToast(ResourcesIDHelper.getString(this, "com_gg_sdk_account_rebind"));
                break;
            case GGResultCode.ERR_LoginSMSCodeError:
                showToast(ResourcesIDHelper.getString(this, "com_gg_sdk_sms_code_error"));
                break;
            case GGResultCode.ERR_LoginSMSCodeInvalid:
                showToast(ResourcesIDHelper.getString(this, "com_gg_sdk_sms_code_invalid"));
                break;
            case GGResultCode.ERR_LoginSendSMSCodeFailed:
                showToast(ResourcesIDHelper.getString(this, "com_gg_sdk_sms_code_send_error"));
                break;
            default:
                showToast(ResourcesIDHelper.getString(this, "com_gg_sdk_bind_failed"));
                break;
        }
    }

    private void loginGuest() {
        // Same as loginFinish, except the pay flow is reported with ERR_Cancel instead of the
        // real-name result code.
        if (type == 0){
            if (userInfo.getFirstLogin() == 1) {
                if (realCallback != null) {
                    realCallback.onLoginSuccess(userInfo.getLoginSuccessUser());
                }
            } else {
                WelcomeGameActivity.startAct(this, userInfo, realCallback);
            }
            realCallback = null;
        } else if (type == 1){
            if (payCallback != null) {
                payCallback.onPayFailed(GGResultCode.ERR_Cancel, "");
            }
            payCallback = null;
        }
        finish();
    }
}
