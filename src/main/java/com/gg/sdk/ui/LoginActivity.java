/*
 * Runs the phone-number login screen. It prefills a masked recent mobile from the local user
 * store, requests SMS codes, logs in with a code, and shows other login options that the session
 * config enables. Clicks are routed through onClick to getCode, loginMobile,
 * loginViewLogic.getAuth or the password screen. cacheMobile holds the real number while the field
 * shows a masked copy, and both the SMS send and the login read it before the field text.
 * realCallback gets a cancel failure on destroy unless some path has nulled it first. The resend
 * countdown lives in the shared CustomCountDownTimer singleton, which this activity joins while
 * binding views and leaves in onDestroy.
 */
package com.gg.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Space;
import android.widget.TextView;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGLoginType;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.api.BaseActivityLifeListener;
import com.gg.sdk.baselogic.LoginViewLogic;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.callback.IGGLoginCallback;
import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.core.utils.ScreenUtil;
import com.gg.sdk.core.utils.StringUtil;
import com.gg.sdk.db.dao.DaoFactory;
import com.gg.sdk.login.ILogin;
import com.gg.sdk.ui.view.SmsCodeWaitingDialog;
import com.gg.sdk.ui.widget.GGInputView;
import com.gg.sdk.util.CustomCountDownTimer;
import com.gg.sdk.utils.GGCoreConstants;
import com.gg.sdk.utils.ILogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements TimerCallback so the shared countdown drives the get-code button through onTick and
 * onFinish.
 */
public class LoginActivity extends BaseLoginActivity implements View.OnClickListener, CustomCountDownTimer.TimerCallback{
    private TextView tvGetCode, tvAccount, tvLogin, tvGuest;
    private TextView tvOauth;
    private EditText etMobile, etCode;
    private View tvOtherLoginTips;
    private ImageView ivClose, ivDown;
    private ImageView ivQQ, ivWechat;
    private LinearLayout llOtherLogin, llLayout;
    private int loginType;
    /**
     * Host login callback. Paths that hand the login elsewhere null it so that onDestroy does not
     * report a cancel.
     */
    private IGGLoginCallback realCallback;
    //缓存最近登录的手机号
    private String cacheMobile;
    //记录启动时间
    protected static long lastStartTime;
    private Space spQQ, spWechat, spGuest, spOauth, spAccount;
    private ILogger logger;

    /**
     * Dropdown entries, rebuilt from the user store on each showAccountPopup call.
     */
    private List<AccountListPopupWindow.Account> data;
    /**
     * Created lazily on the first code request and reused after that. smsCodeCallback dismisses it
     * on either result.
     */
    private SmsCodeWaitingDialog waitingDialog;
    private AccountListPopupWindow accountListPopupWindow;

    /**
     * Watches activities created anywhere in the app. When one with the class name compared below
     * appears, this screen hides its progress, drops realCallback so onDestroy reports no cancel,
     * and finishes.
     */
    private BaseActivityLifeListener lifeListener = new BaseActivityLifeListener() {
        @Override
        public void onCreate(Activity activity) {
            super.onCreate(activity);
            if (activity.getClass().getName().equals("com.geetest.onelogin.activity.OneLoginActivity")) {
                hideProgress();
                realCallback = null;
                finish();
            }
        }
    };

    public static void startAct(Activity context) {
        // Ignores a start within 500 ms of the previous one. lastStartTime is static, so this
        // window is shared by all instances.
        if ((System.currentTimeMillis() - lastStartTime) < 500) {
            return;
        }
        lastStartTime = System.currentTimeMillis();
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
        // Zero for both resources turns off the open transition.
        context.overridePendingTransition(0,0);
    }


    @Override
    public void initView() {
        // Captured before views are bound. initLogic passes this reference to LoginViewLogic, so
        // it only sees the callback if it runs after this assignment.
        realCallback = GGCoreFactory.getCallbackManager().getLoginCallback();
        bindViewIDAndEvent();
        initViewStatus();
        logger = GGCoreFactory.getLogger();
        // Removed again in onDestroy.
        GGCoreFactory.getActivityManager().addActivityLifeListener(lifeListener);
    }

    private void setDownClick() {
        // While the popup is open the arrow has no listener, and this early return keeps it that
        // way if called during that time.
        if (accountListPopupWindow != null && accountListPopupWindow.isShowing()) {
            return;
        }
        ivDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountListPopupWindow == null || !accountListPopupWindow.isShowing()) {
                    showAccountPopup();
                }
            }
        });
    }

    private void showAccountPopup() {
        //展示用户列表
        List<UserInfo> list = DaoFactory.getFactory().getUserDao().query();
        // Only users with a non-empty mobile become entries, each tagged type 0.
        data = new ArrayList<>();
        for (UserInfo userInfo : list) {
            if (StringUtil.isTextEmpty(userInfo.getMobile())) continue;
            AccountListPopupWindow.Account account = new AccountListPopupWindow.Account();
            account.account = userInfo.getMobile();
            account.openId = userInfo.getOpenId();
            account.type = 0;
            data.add(account);
        }

        //没数据时禁止点击
        if (data.size() == 0) {
            // With no entries the arrow is hidden and nothing is shown, so the popup is never
            // built for an empty store.
            ivDown.setVisibility(View.GONE);
            return;
        }

        if (accountListPopupWindow == null) {
            // The popup and its listeners are built once; later calls only refresh its height and
            // data.
            accountListPopupWindow = new AccountListPopupWindow(this, data, new AccountListPopupWindow.OnAccountItemClick() {
                @Override
                public void onAccountItemClick(AccountListPopupWindow.Account account) {
                    // cacheMobile is set before setText, so the watcher sees 11 characters, which
                    // is not less than the cache length, and keeps the text.
                    cacheMobile = account.account;
                    // Masks the middle digits, e.g. 13812345678 is shown as 138****5678.
                    String mobile = cacheMobile.substring(0, 3) + "****" + cacheMobile.substring(7);
                    etMobile.setText(mobile);
                    accountListPopupWindow.dismiss();
                }
            });

            accountListPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ivDown.setRotationX(0);
                    // showAccountPopup removed the arrow's click listener when it opened the list.
                    // This restores the listener 200 ms after dismissal.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setDownClick();
                        }
                    }, 200);
                }
            });
            // Width comes from the field and arrow sizes at the moment the popup is first built.
            accountListPopupWindow.setWidth(etMobile.getWidth() + ivDown.getWidth());

            //删除事件
            accountListPopupWindow.setOnDeleteItem(new AccountListPopupWindow.OnDeleteItem() {
                @Override
                public void onDelete(String mobile) {
                    // Clearing the field fires the watcher, which also drops cacheMobile because
                    // the cache is longer than the empty text. The list is then rebuilt, or the
                    // arrow is hidden if no entries remain.
                    if (mobile.equals(cacheMobile)) {
                        etMobile.setText("");
                    }
                    showAccountPopup();
                }
            });
        }

        // Shows at most three rows of 42 dp plus 2 dp. For example, 1 entry gives 44 dp and 5
        // entries give 2 + 42*3 = 128 dp.
        accountListPopupWindow.setHeight(ScreenUtil.dip2px(this, 2 + 42 * Math.min(data.size(), 3)));
        accountListPopupWindow.setData(data);
        accountListPopupWindow.showAsDropDown(etMobile, -ScreenUtil.dip2px(this, 8), 0, Gravity.BOTTOM);
        // The dismiss handler restores this listener. The 180-degree rotation flips the arrow
        // while the list is open.
        ivDown.setOnClickListener(null);
        ivDown.setRotationX(180);
    }


    private void bindViewIDAndEvent() {
        ivClose = findViewByResId("iv_close");
        GGInputView smsCode = findViewByResId("et_sms_code");
        // The code field gets no clear button; the mobile field keeps its default.
        smsCode.setShowClear(false);
        etCode = smsCode.getEditText();
        etMobile = ((GGInputView)findViewByResId("et_mobile")).getEditText();
        tvGetCode = findViewByResId("tv_get_code");
        tvLogin = findViewByResId("tv_login");
        ivQQ = findViewByResId("iv_qq");
        ivDown = findViewByResId("iv_down");
        ivWechat = findViewByResId("iv_wechat");
        tvGuest = findViewByResId("tv_guest");
        tvOauth = findViewByResId("tv_oauth");
        tvAccount = findViewByResId("tv_account");
        llOtherLogin = findViewByResId("ll_other_login");
        tvOtherLoginTips = findViewByResId("tv_other_login_tips");
        spQQ = findViewByResId("sp_qq");
        spWechat = findViewByResId("sp_wechat");
        spGuest = findViewByResId("sp_guest");
        spOauth = findViewByResId("sp_oauth");
        spAccount = findViewByResId("sp_account");
        llLayout = findViewByResId("ll_layout");

        tvLogin.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        ivQQ.setOnClickListener(this);
        ivWechat.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvGuest.setOnClickListener(this);
        tvOauth.setOnClickListener(this);
        tvAccount.setOnClickListener(this);

        tvLogin.setOnTouchListener(touchUtil);
        ivQQ.setOnTouchListener(touchUtil);
        ivClose.setOnTouchListener(touchUtil);
        ivWechat.setOnTouchListener(touchUtil);
        tvGuest.setOnTouchListener(touchUtil);
        tvOauth.setOnTouchListener(touchUtil);
        tvAccount.setOnTouchListener(touchUtil);
        ivDown.setOnTouchListener(touchUtil);
        // Attaches the arrow handler that opens the account list.
        setDownClick();

        //手机图标不展示
        findViewByResId("iv_mobile").setVisibility(View.GONE);
        findViewByResId("sp_mobile").setVisibility(View.GONE);


        CustomCountDownTimer.getInstance().addTimerCallback(this);
        // The timer is a singleton, so a countdown started by an earlier screen is still running
        // here. For example, 42500 ms left shows "42s" and disables the button. Under one second
        // gives 0, and the button stays as the layout set it.
        long time = CustomCountDownTimer.getInstance().getMillisUntilFinished()/1000;
        if(time != 0) {
            tvGetCode.setText(time + "s");
            tvGetCode.setEnabled(false);
        }

        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once a cached number is shown, any deletion wipes the whole field. Removing one
                // character from 138****5678 leaves 10 characters, which is less than 11, so the
                // cache and the text are cleared. The inner setText re-enters this method with
                // cacheMobile already null, so it does not loop.
                if (cacheMobile != null && cacheMobile.length() > 0 && cacheMobile.length() > s.length()) {
                    cacheMobile = null;
                    etMobile.setText("");
                }
            }
        });
    }

    /**
     * 初始化view状态
     */
    private void initViewStatus() {
        // The first returned mobile-type user is used to prefill the field and the cache.
        List<UserInfo> list = DaoFactory.getFactory().getUserDao().queryWithLoginType(GGLoginType.TYPE_MOBILE);
        if (list != null && list.size() > 0) {
            cacheMobile = list.get(0).getMobile();
            String mobile = cacheMobile.substring(0, 3) + "****" + cacheMobile.substring(7);
            etMobile.setText(mobile);
            ivDown.setVisibility(View.VISIBLE);
        }

        // Counts the alternative login entries made visible. It decides whether the alternatives
        // row is shown and whether the two-item layout applies.
        int platformCount = 0;

        List<GGLoginType> ggLoginTypes = GGCoreFactory.getSessionManager().getSupportPlatform();

        // One-tap login is driven by the app config, not by the platform list.
        if (GGCoreFactory.getSessionManager().getAppConfig().isUseOauth()) {
            spOauth.setVisibility(View.VISIBLE);
            tvOauth.setVisibility(View.VISIBLE);
            ++platformCount;
        }

        if (ggLoginTypes != null && ggLoginTypes.size() > 0) {
            for (GGLoginType loginType : ggLoginTypes) {
                if (loginType == GGLoginType.TYPE_GUEST) {
                    spGuest.setVisibility(View.VISIBLE);
                    tvGuest.setVisibility(View.VISIBLE);
                } else if (loginType == GGLoginType.TYPE_QQ) {
                    spQQ.setVisibility(View.VISIBLE);
                    ivQQ.setVisibility(View.VISIBLE);
                } else if (loginType == GGLoginType.TYPE_WECHAT) {
                    spWechat.setVisibility(View.VISIBLE);
                    ivWechat.setVisibility(View.VISIBLE);
                } else if (loginType == GGLoginType.TYPE_ACCOUNT) {
                    tvAccount.setVisibility(View.VISIBLE);
                    spAccount.setVisibility(View.VISIBLE);
                } else {
                    // Unknown types are skipped without counting, so only buttons actually shown
                    // are counted.
                    continue;
                }

                ++platformCount;
            }
        }

        if (platformCount > 0) {
            tvOtherLoginTips.setVisibility(View.VISIBLE);
            llOtherLogin.setVisibility(View.VISIBLE);

            //特殊情况：只有两个的平均分布
            if (platformCount == 2) {
                // Collects the non-GONE children and gives the middle one, index size/2 (e.g. 2 of
                // 5), a weight of one third to spread the two visible entries.
                List<View> vs = new ArrayList<>();
                for(int i = 0; i < llOtherLogin.getChildCount(); i++) {
                    View childView = llOtherLogin.getChildAt(i);
                    if(childView.getVisibility() != View.GONE) {
                        vs.add(childView);
                    }
                }
                View v = vs.get(vs.size()/2);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
                params.weight = 0.33333334f;
                v.setLayoutParams(params);
            }
        }
    }

    @Override
    public void removeCallback() {
        // Used to hand the login to another screen without onDestroy reporting a cancel.
        realCallback = null;
    }

    @Override
    public LoginViewLogic initLogic() {
        // LoginViewLogic receives realCallback as it is when this runs.
        return new LoginViewLogic(this, this, realCallback);
    }

    @Override
    protected void onDestroy() {
        // Leaves the shared timer and the activity manager so later ticks and activity events stop
        // reaching this instance.
        CustomCountDownTimer.getInstance().removeTimerCallback(this);
        GGCoreFactory.getActivityManager().removeActivityListener(lifeListener);
        super.onDestroy();
        // Reports a user cancel only if realCallback is still set. Closing with iv_close reaches
        // this, while the account and one-login paths null the callback first.
        loginFailed(GGResultCode.ERR_Cancel, ResourcesIDHelper.getString(LoginActivity.this, "sdk_domestic_user_cancel"));
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by resource name on each click and compared in order.
        if(v.getId() == findResId("iv_close")){
            finish();
        } else if(v.getId() == findResId("tv_get_code")){
            getCode();
        } else if(v.getId() == findResId("tv_login")){
            loginMobile();
        } else if(v.getId() == findResId("iv_qq")){
            loginViewLogic.getAuth(GGCoreConstants.LOGIN_QQ);
        } else if(v.getId() == findResId("iv_wechat")){
            loginViewLogic.getAuth(GGCoreConstants.LOGIN_WECHAT);
        } else if(v.getId() == findResId("tv_guest")){
            loginViewLogic.getAuth(GGCoreConstants.LOGIN_GUEST);
        } else if(v.getId() == findResId("tv_oauth")){
            loginViewLogic.getAuth(GGCoreConstants.LOGIN_ONELOGIN);
        } else if(v.getId() == findResId("tv_account")){
            LoginPwdActivity.startAct(this);
            // Nulled before finish so that switching to password login is not reported as a
            // cancel.
            realCallback = null;
            finish();
        }
    }

    /**
     * 获取短信验证码
     */
    private void getCode() {
        String phone = etMobile.getText().toString();

        // The field may hold the masked text, so the real cached number takes precedence.
        if (cacheMobile != null) {
            phone = cacheMobile;
        }

        if(StringUtil.isTextEmpty(phone)){
            showToast(ResourcesIDHelper.getString(this,"com_gg_sdk_plz_input_mobile_tips"));
            return;
        }
        // Accepts only 11 characters starting with 1. For example, 13812345678 passes, while
        // 2381234567 and 1381234567 show the error toast.
        if (!phone.startsWith("1") || phone.length() != 11){
            showToast(ResourcesIDHelper.getString(this, "com_gg_sdk_plz_input_mobile_error"));
            return;
        }

        //发送验证码
        tvGetCode.setEnabled(false);
        // The button is already disabled. It is enabled again only by smsCodeCallback's failure
        // branch or by the countdown's onFinish.
        ILogin loginFactory = GGCoreFactory.getLogin(this, GGCoreConstants.LOGIN_MOBILE, smsCodeCallback);
        if(loginFactory != null){
            Bundle bundle = new Bundle();
            bundle.putString("phonenum", phone);
            //验证码
            bundle.putInt("option", 1);
            if (waitingDialog == null) {
                waitingDialog = new SmsCodeWaitingDialog(this);
            }
            // Stays shown until smsCodeCallback gets a result.
            waitingDialog.show();
            loginFactory.login(bundle);
        }
    }



    //登录事件,点了登录之后
    private void loginMobile(){

        //如果有缓存使用缓存的手机号
        String phone = etMobile.getText().toString();
        if (cacheMobile != null) {
            phone = cacheMobile;
        }

        if(StringUtil.isTextEmpty(phone)){
            showToast(ResourcesIDHelper.getString(this,"com_gg_sdk_plz_input_mobile_tips"));
            return;
        }
        if (!phone.startsWith("1") || phone.length() != 11){
            showToast(ResourcesIDHelper.getString(this,"com_gg_sdk_plz_input_mobile_error"));
            return;
        }
        // The code is only checked for emptiness here; its value is passed as is.
        String code = etCode.getText().toString();
        if(StringUtil.isTextEmpty(code)){
            showToast(ResourcesIDHelper.getString(this,"com_gg_sdk_plz_input_sms_code_tips"));
            return;
        }
        // Unlike getCode, the result goes to loginViewLogic instead of smsCodeCallback.
        ILogin loginFactory = GGCoreFactory.getLogin(LoginActivity.this, GGCoreConstants.LOGIN_MOBILE, loginViewLogic);
        if(loginFactory != null){

            Bundle bundle = new Bundle();

            bundle.putString("phonenum", phone);
            //短信验证码
            bundle.putInt("option", 2);
            bundle.putString("smscode", code);
            bundle.putInt("use_change_acc", 0);

            // Progress is shown before the request and is hidden by code outside this method, e.g.
            // the one-login listener.
            showProgress();

            loginFactory.login(bundle);
        }

    }

    /**
     * 登录失败回调
     * @param code
     * @param message
     */
    private void loginFailed(int code, String message) {
        // Nulling afterwards means the host hears at most one failure from this screen.
        if(realCallback != null){
            realCallback.onLoginFailed(code, message);
        }
        realCallback = null;
    }

    @Override
    public String setLayoutResId() {
        // Returns a resource name, not a numeric id.
        return "com_gg_sdk_activity_login";
    }

    /*** 短信验证获取 */
    private IGGLoginCallback smsCodeCallback = new IGGLoginCallback() {
        @Override
        public void onLoginSuccess(String data) {
            // The SMS result arrives through the login callback interface, with success meaning
            // the code was sent.
            waitingDialog.dismiss();
            showToast(ResourcesIDHelper.getString(LoginActivity.this,"com_gg_sdk_send_sms_code_success"));
            // Starts the shared countdown, whose onTick keeps the button disabled until onFinish.
            CustomCountDownTimer.getInstance().start();
        }

        @Override
        public void onLoginFailed(int errCode, String message) {
            waitingDialog.dismiss();
            logger.logE("短信发送失败："+errCode + "---" + message);
            //发送失败，生效按钮
            tvGetCode.setEnabled(true);

            // Network errors get their own message; every other code gets the generic send-failure
            // toast.
            if (errCode == GGCoreConstants.HTTP_NETWORK_ERROR) {
                showToast(ResourcesIDHelper.getString(LoginActivity.this,"com_gg_sdk_network_error"));
            } else {
                showToast(ResourcesIDHelper.getString(LoginActivity.this,"com_gg_sdk_send_sms_code_failed"));
            }
        }
    };

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the remainder, e.g. 59999 ms is shown as "59s".
        long time = millisUntilFinished / 1000;
        tvGetCode.setText("" + time + "s");
        tvGetCode.setEnabled(false);
    }

    @Override
    public void onFinish() {
        tvGetCode.setText(ResourcesIDHelper.getString(LoginActivity.this,"com_gg_sdk_get_sms_code"));
        // Restores the label and re-enables requests once the shared countdown ends.
        tvGetCode.setEnabled(true);
    }
}
