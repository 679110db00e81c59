/*
 * Runs the phone-number login screen used when switching accounts. The user types or picks a
 * mobile number, requests an SMS code, then logs in with it, or moves to QQ, WeChat, one-login or
 * password login. A stored number is kept in cacheMobile and shown masked in the field, and
 * requests send cacheMobile when it is set, otherwise the typed text. The code button follows the
 * shared CustomCountDownTimer singleton, which this screen subscribes to while it is alive.
 * realCallback comes from the callback manager and gets a cancel on destroy unless a hand-off path
 * clears it first.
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
import com.gg.sdk.callback.IGGAccountSettingCallback;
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
 * 手机号登陆界面
 */
public class SwitchMobileActivity extends BaseLoginActivity implements View.OnClickListener, CustomCountDownTimer.TimerCallback {
    /**
     * Static, so it is shared by every launch through startAct and survives between instances of
     * this screen.
     */
    protected static long lastStartTime;
    private Space spWechat, spQQ, spOauth, spAccount;
    private View ivClose;
    private ImageView ivQQ, ivWechat, ivDown;
    private TextView tvLogin, tvGetCode, tvOauth, tvAccount;
    private EditText etCode, etMobile;
    /**
     * Seconds left on the countdown, written by onTick.
     */
    private long untilFinished = 0;
    private IGGAccountSettingCallback realCallback;
    private LinearLayout llOtherLogin, llLayout;
    private View tvOtherLoginTips;
    private UserInfo userInfo;
    private ILogger logger;
    /**
     * Watches activity creation app-wide. When the one-login activity (matched by its class name)
     * is created, this screen hides its progress, drops realCallback so onDestroy reports no
     * cancel, and closes.
     */
    private BaseActivityLifeListener lifeListener = new BaseActivityLifeListener() {
        @Override
        public void onCreate(Activity activity) {
            super.onCreate(activity);
            String activityName = activity.getClass().getName();
            if (activityName.equals("com.geetest.onelogin.activity.OneLoginActivity")) {
                hideProgress();
                realCallback = null;
                finish();
            }
        }
    };
    private AccountListPopupWindow accountListPopupWindow;
    private String cacheMobile;
    private SmsCodeWaitingDialog waitingDialog;
    /**
     * Callback for the SMS code request only. Success starts the shared countdown, which keeps the
     * code button disabled. Failure re-enables the button and picks the toast from the error code.
     */
    private IGGLoginCallback smsCodeCallback = new IGGLoginCallback() {
        @Override
        public void onLoginSuccess(String message) {
            waitingDialog.dismiss();
            showToast(ResourcesIDHelper.getString(SwitchMobileActivity.this, "com_gg_sdk_send_sms_code_success"));
            CustomCountDownTimer.getInstance().start();
        }

        @Override
        public void onLoginFailed(int errorCode, String message) {
            waitingDialog.dismiss();
            logger.logE("短信发送失败：" + errorCode + "---" + message);
            tvGetCode.setEnabled(true);
            if (errorCode == GGCoreConstants.HTTP_NETWORK_ERROR) {
                showToast(ResourcesIDHelper.getString(SwitchMobileActivity.this, "com_gg_sdk_network_error"));
            } else {
                showToast(ResourcesIDHelper.getString(SwitchMobileActivity.this, "com_gg_sdk_send_sms_code_failed"));
            }
        }
    };

    /**
     * Ignores a launch that comes within 500 ms of the last one: a call at 1000 ms followed by one
     * at 1300 ms gives 300 < 500, so the second is dropped. The timestamp is updated only when a
     * launch goes ahead.
     */
    public static void startAct(Activity activity, UserInfo userInfo) {
        if (System.currentTimeMillis() - lastStartTime < 500)
            return;
        SwitchMobileActivity.lastStartTime = System.currentTimeMillis();
        Intent intent = new Intent(activity, SwitchMobileActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("userInfo", userInfo);
        activity.startActivity(intent);
        // Zero animation resources, so the switch to this screen is not animated.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void initView() {
        // Views must be bound before initViewStatus, which writes into etMobile, ivDown and the
        // option views.
        bindViewIDAndEvent();
        initViewStatus();
        logger = GGCoreFactory.getLogger();
        userInfo = getIntent().getParcelableExtra("userInfo");
        GGCoreFactory.getActivityManager().addActivityLifeListener(lifeListener);
        realCallback = GGCoreFactory.getCallbackManager().getAccountSettingCallback();
    }

    /**
     * Attaches the arrow's click listener only while the popup is not open. It is detached while
     * the popup shows and attached again by the dismiss listener.
     */
    private void setDownClick() {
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

    /**
     * Loads every stored user, keeps those with a mobile number and shows them in a drop-down
     * under the number field. If none have a number, the arrow is hidden and nothing opens.
     */
    private void showAccountPopup() {
        List<UserInfo> list = DaoFactory.getFactory().getUserDao().query();
        final List<AccountListPopupWindow.Account> listAccount = new ArrayList<AccountListPopupWindow.Account>();
        for (UserInfo info : list) {
            if (StringUtil.isTextEmpty(info.getMobile())) {
                continue;
            }
            AccountListPopupWindow.Account acc = new AccountListPopupWindow.Account();
            acc.account = info.getMobile();
            acc.openId = info.getOpenId();
            acc.type = 0;
            listAccount.add(acc);
        }
        if (listAccount.size() == 0) {
            ivDown.setVisibility(View.GONE);
            return;
        }
        // The popup and its listeners are built once. Later calls only resize, refill and show it,
        // so the width stays what the two views measured on the first call.
        if (accountListPopupWindow == null) {
            accountListPopupWindow = new AccountListPopupWindow(SwitchMobileActivity.this, listAccount, new AccountListPopupWindow.OnAccountItemClick() {
                @Override
                public void onAccountItemClick(AccountListPopupWindow.Account account) {
                    // The real number goes to cacheMobile before the masked text is set. The
                    // watcher then sees 11 characters against 11 and keeps the cache.
                    cacheMobile = account.account;
                    StringBuilder sb = new StringBuilder();
                    sb.append(cacheMobile.substring(0, 3));
                    sb.append("****");
                    sb.append(cacheMobile.substring(7));
                    etMobile.setText(sb.toString());
                    accountListPopupWindow.dismiss();
                }
            });
            accountListPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ivDown.setRotationX(0);
                    // Attaches the arrow listener again 200 ms after dismissal, so for that moment
                    // a tap on the arrow does not reopen the list.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setDownClick();
                        }
                    }, 200);

                }
            });
            accountListPopupWindow.setWidth(etMobile.getWidth() + ivDown.getWidth());

            accountListPopupWindow.setOnDeleteItem(new AccountListPopupWindow.OnDeleteItem() {
                @Override
                public void onDelete(String account) {
                    // Clears the field only when the deleted account is the number now selected,
                    // then rebuilds the list from the store. An empty result hides the arrow.
                    if (account.equals(cacheMobile)) {
                        etMobile.setText("");
                    }
                    showAccountPopup();
                }
            });
        }
        // Shows at most three rows: with five accounts, count is 3 and the height is 42 * 3 + 2 =
        // 128 dp before conversion to pixels.
        int count = Math.min(listAccount.size(), 3);
        accountListPopupWindow.setHeight(ScreenUtil.dip2px(SwitchMobileActivity.this, 42 * count + 2));
        accountListPopupWindow.setData(listAccount);
        accountListPopupWindow.showAsDropDown(etMobile, -ScreenUtil.dip2px(SwitchMobileActivity.this, 8), 0, Gravity.BOTTOM);
        // Detaches the arrow's click while the list is open. The arrow is flipped as a visual cue
        // and flipped back on dismiss.
        ivDown.setOnClickListener(null);
        ivDown.setRotationX(180);
    }

    private void bindViewIDAndEvent() {
        ivClose = findViewByResId("iv_back");
        GGInputView smsGGInputView = findViewByResId("et_sms_code");
        smsGGInputView.setShowClear(false);
        etCode = smsGGInputView.getEditText();
        etMobile = ((GGInputView) findViewByResId("et_mobile")).getEditText();
        tvGetCode = findViewByResId("tv_get_code");
        tvLogin = findViewByResId("tv_login");
        ivQQ = findViewByResId("iv_qq");
        ivDown = findViewByResId("iv_down");
        ivWechat = findViewByResId("iv_wechat");
        tvOauth = findViewByResId("tv_oauth");
        tvAccount = findViewByResId("tv_account");
        llOtherLogin = findViewByResId("ll_other_login");
        tvOtherLoginTips = findViewByResId("tv_other_login_tips");
        spQQ = findViewByResId("sp_qq");
        spWechat = findViewByResId("sp_wechat");
        spOauth = findViewByResId("sp_oauth");
        spAccount = findViewByResId("sp_account");
        llLayout = findViewByResId("ll_layout");

        tvLogin.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        ivQQ.setOnClickListener(this);
        ivWechat.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvOauth.setOnClickListener(this);
        tvAccount.setOnClickListener(this);

        tvLogin.setOnTouchListener(touchUtil);
        ivQQ.setOnTouchListener(touchUtil);
        ivClose.setOnTouchListener(touchUtil);
        ivWechat.setOnTouchListener(touchUtil);
        tvOauth.setOnTouchListener(touchUtil);
        tvAccount.setOnTouchListener(touchUtil);
        ivDown.setOnTouchListener(touchUtil);
        setDownClick();

        findViewByResId("iv_mobile").setVisibility(View.GONE);
        findViewByResId("sp_mobile").setVisibility(View.GONE);
        // Subscribes to the shared timer and restores a countdown left running by an earlier
        // screen. For example, 59500 ms left gives "59s" and a disabled button. Under one second
        // left gives 0, so the button keeps its default label.
        CustomCountDownTimer.getInstance().addTimerCallback(this);
        long millis = CustomCountDownTimer.getInstance().getMillisUntilFinished();
        if (millis / 1000 != 0) {
            tvGetCode.setText((millis / 1000) + "s");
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
                // A masked number has the same length as the real one, so any deletion makes the
                // text shorter than cacheMobile. That clears both the cache and the whole field.
                // The inner setText runs this watcher again, but cacheMobile is null by then, so
                // it stops.
                if (cacheMobile != null && cacheMobile.length() > 0) {
                    if (cacheMobile.length() > s.length()) {
                        cacheMobile = null;
                        etMobile.setText("");
                    }
                }
            }
        });

    }

    private void initViewStatus() {

        // The first user returned for mobile login fills the field. Masking keeps the first three
        // and last four digits: 13812345678 becomes 138****5678.
        List<UserInfo> lastLoginUser = DaoFactory.getFactory().getUserDao().queryWithLoginType(GGLoginType.TYPE_MOBILE);
        if (lastLoginUser != null && lastLoginUser.size() > 0) {

            cacheMobile = lastLoginUser.get(0).getMobile();

            StringBuilder sb = new StringBuilder();
            sb.append(cacheMobile.substring(0, 3));
            sb.append("****");
            sb.append(cacheMobile.substring(7));
            etMobile.setText(sb.toString());
            ivDown.setVisibility(View.VISIBLE);
        }


        List<GGLoginType> list = GGCoreFactory.getSessionManager().getSupportPlatform();
        // Counts the other login options shown. One-login counts when the app config enables it,
        // and QQ, WeChat and account each count when supported. Other platform types are skipped
        // without counting.
        int count = 0;
        boolean isUseOauth = GGCoreFactory.getSessionManager().getAppConfig().isUseOauth();
        if (isUseOauth) {
            spOauth.setVisibility(View.VISIBLE);
            tvOauth.setVisibility(View.VISIBLE);
            count++;
        }
        if (list != null && list.size() > 0) {
            for (GGLoginType type : list) {
                if (type == GGLoginType.TYPE_QQ) {
                    spQQ.setVisibility(View.VISIBLE);
                    ivQQ.setVisibility(View.VISIBLE);
                } else if (type == GGLoginType.TYPE_WECHAT) {
                    spWechat.setVisibility(View.VISIBLE);
                    ivWechat.setVisibility(View.VISIBLE);
                } else if (type == GGLoginType.TYPE_ACCOUNT) {
                    tvAccount.setVisibility(View.VISIBLE);
                    spAccount.setVisibility(View.VISIBLE);
                } else {
                    continue;
                }
                count++;
            }
        }
        if (count > 0) {
            tvOtherLoginTips.setVisibility(View.VISIBLE);
            llOtherLogin.setVisibility(View.VISIBLE);
            // With exactly two options shown, the visible child at index size/2 gets weight one
            // third. With four visible children, that is the child at index 2.
            if (count == 2) {
                List<View> items = new ArrayList<>();
                for (int i = 0; i < llOtherLogin.getChildCount(); i++) {
                    View v = llOtherLogin.getChildAt(i);
                    if (v.getVisibility() != View.GONE) {
                        items.add(v);
                    }
                }
                {
                    View v = items.get(items.size() / 2);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
                    lp.weight = 0.33333334f;
                    v.setLayoutParams(lp);
                }
            }
        }
    }

    @Override
    public void removeCallback() {
        // Dropping the callback means onDestroy will not report a cancel.
        realCallback = null;
    }

    @Override
    public LoginViewLogic initLogic() {
        // Passes realCallback as it stands when the base class calls this.
        return new LoginViewLogic(this, this, realCallback);
    }

    @Override
    protected void onDestroy() {
        GGCoreFactory.getActivityManager().removeActivityListener(lifeListener);
        CustomCountDownTimer.getInstance().removeTimerCallback(this);
        // Reports a cancel with code 2 unless realCallback was cleared beforehand. onBackPressed,
        // the account-login option and the one-login listener clear it before finishing.
        if (realCallback != null)
            realCallback.onFailed(GGResultCode.ERR_Cancel, ResourcesIDHelper.getString(this, "sdk_domestic_user_cancel"));
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Goes back to the bind screen when mobile is not among the user's bound platforms,
        // otherwise to the bound-mobile screen. The callback is cleared so this hand-off is not
        // reported as a cancel.
        if (userInfo.getBindPlatform().indexOf(GGLoginType.TYPE_MOBILE) == -1) {
            BindMobileActivity.startAct(SwitchMobileActivity.this, userInfo);
        } else {
            BoundMobileActivity.startAct(SwitchMobileActivity.this, userInfo);
        }
        realCallback = null;
        finish();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by comparing ids resolved from resource names.
        if (v.getId() == findResId("iv_back")) {
            onBackPressed();
        } else if (v.getId() == findResId("tv_get_code")) {
            getCode();
        } else if (v.getId() == findResId("tv_login")) {
            loginMobile();
        } else if (v.getId() == findResId("iv_qq")) {
            loginViewLogic.getAuth(GGCoreConstants.LOGIN_QQ);
        } else if (v.getId() == findResId("iv_wechat")) {
            loginViewLogic.getAuth(GGCoreConstants.LOGIN_WECHAT);
        } else if (v.getId() == findResId("tv_oauth")) {
            loginViewLogic.getAuth(GGCoreConstants.LOGIN_ONELOGIN);
        } else if (v.getId() == findResId("tv_account")) {
            SwitchPwdActivity.startAct(this, userInfo);
            realCallback = null;
            finish();
        }
    }

    /**
     * Sends cacheMobile when set, since the field then holds only the masked form. A number must
     * be 11 characters and start with "1". The button is disabled before the request and
     * re-enabled by smsCodeCallback on failure or by the timer on finish.
     */
    private void getCode() {
        String mobile = etMobile.getText().toString();
        if (cacheMobile != null) {
            mobile = cacheMobile;
        }
        if (StringUtil.isTextEmpty(mobile)) {
            showToast(ResourcesIDHelper.getString(this, "com_gg_sdk_plz_input_mobile_tips"));
            return;
        }
        if (!mobile.startsWith("1") || mobile.length() != 11) {
            showToast(ResourcesIDHelper.getString(this, "com_gg_sdk_plz_input_mobile_error"));
            return;
        }
        tvGetCode.setEnabled(false);
        ILogin iLogin = GGCoreFactory.getLogin(SwitchMobileActivity.this, GGCoreConstants.LOGIN_MOBILE, smsCodeCallback);
        if (iLogin != null) {
            Bundle bundle = new Bundle();
            bundle.putString("phonenum", mobile);
            // Option 1 is what this screen sends for the code request. The login request sends
            // option 2 along with the code.
            bundle.putInt(
                    "option",
                    1);
            // One waiting dialog is created lazily and reused for later requests. smsCodeCallback
            // dismisses it.
            if (waitingDialog == null) {
                waitingDialog = new SmsCodeWaitingDialog(SwitchMobileActivity.this);
            }
            waitingDialog.show();
            iLogin.login(bundle);
        }
    }

    /**
     * Applies the same number rules as getCode, and also needs a non-empty code. Unlike the code
     * request, the result goes to loginViewLogic, and use_change_acc is set to 1.
     */
    private void loginMobile() {
        String mobile = etMobile.getText().toString();
        if (cacheMobile != null) {
            mobile = cacheMobile;
        }
        if (StringUtil.isTextEmpty(mobile)) {
            showToast(ResourcesIDHelper.getString(this, "com_gg_sdk_plz_input_mobile_tips"));
            return;
        }
        if (!mobile.startsWith("1") || mobile.length() != 11) {
            showToast(ResourcesIDHelper.getString(this, "com_gg_sdk_plz_input_mobile_error"));
            return;
        }
        String smsCode = etCode.getText().toString();
        if (StringUtil.isTextEmpty(smsCode)) {
            showToast(ResourcesIDHelper.getString(this, "com_gg_sdk_plz_input_sms_code_tips"));
            return;
        }
        ILogin iLogin = GGCoreFactory.getLogin(SwitchMobileActivity.this, GGCoreConstants.LOGIN_MOBILE, loginViewLogic);
        if (iLogin != null) {
            Bundle bundle = new Bundle();
            bundle.putString("phonenum", mobile);
            bundle.putInt(
                    "option",
                    2);
            bundle.putString("smscode", smsCode);
            bundle.putInt("use_change_acc", 1);
            showProgress();
            iLogin.login(bundle);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Shows whole seconds: 4200 ms becomes "4s". The button is disabled on every tick, so a
        // screen joining mid-countdown stays locked.
        this.untilFinished = millisUntilFinished / 1000;
        tvGetCode.setText(untilFinished + "s");
        tvGetCode.setEnabled(false);
    }

    @Override
    public void onFinish() {
        // The countdown has ended, so the label goes back to the get-code text and the button can
        // be pressed again.
        tvGetCode.setText(ResourcesIDHelper.getString(this, "com_gg_sdk_get_sms_code"));
        tvGetCode.setEnabled(true);
    }

    @Override
    public String setLayoutResId() {
        // Layout name, resolved to a resource by the base activity.
        return "com_gg_sdk_activity_switch_mobile";
    }
}
