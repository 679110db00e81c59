/*
 * Signs a player in with an account name and password while switching accounts, as an alternative
 * to the mobile-number screens it can jump to. initView prefills the name from the first locally
 * stored account-type user, and the arrow beside the field opens a drop-down of every stored
 * account name. Credentials go to the core login through the inherited loginViewLogic.
 * realCallback holds the pending account-setting callback, and each path that hands off to another
 * screen clears it first, so onDestroy reports a user cancel only when the screen closes some
 * other way.
 */
package com.gg.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGLoginType;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.api.BaseActivityLifeListener;
import com.gg.sdk.baselogic.LoginViewLogic;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.callback.IGGAccountSettingCallback;
import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.core.utils.ScreenUtil;
import com.gg.sdk.core.utils.StringUtil;
import com.gg.sdk.db.dao.DaoFactory;
import com.gg.sdk.ui.widget.GGInputView;
import com.gg.sdk.util.OneLoginUtil;
import com.gg.sdk.utils.ILogger;

import java.util.ArrayList;
import java.util.List;

public class SwitchPwdActivity extends BaseLoginActivity implements View.OnClickListener {

    /**
     * Time of the last accepted startAct call, shared by all callers; a second call 300 ms after
     * the first is dropped.
     */
    protected static long lastStartTime;

    private UserInfo userInfo;
    private ILogger logger;
    private GGLoginType loginType;

    private View ivBack;
    private ImageView ivDown;
    private EditText etPwd;
    private EditText etMobile;
    private TextView tvLogin;
    private ImageView ivMobile;
    /**
     * Type tag given to every entry built for the account drop-down.
     */
    public static final int ACCOUNT = 1;
    private String account;

    /**
     * Pending account-setting callback; null means the outcome is already handled elsewhere and
     * onDestroy stays silent.
     */
    private IGGAccountSettingCallback realCallback;

    /**
     * Built on the first showAccountPopup call and reused afterwards, so its width is fixed from
     * the field sizes at that moment.
     */
    private AccountListPopupWindow accountListPopupWindow;

    // Close this screen once the one-click login page opens
    private BaseActivityLifeListener lifeListener = new BaseActivityLifeListener() {
        public void onCreate(Activity activity) {
            super.onCreate(activity);
            // Matches on the exact class name of the one-click login activity. realCallback is
            // cleared before finishing so that this screen's onDestroy does not also report a
            // cancel.
            if (activity.getClass().getName().equals("com.geetest.onelogin.activity.OneLoginActivity")) {
                hideProgress();
                realCallback = null;
                SwitchPwdActivity.this.finish();
            }

        }

    };


    /**
     * Debounced on lastStartTime. Passing 0, 0 to overridePendingTransition shows the screen
     * without a transition animation.
     */
    public static void startAct(Activity activity, UserInfo userInfo) {
        if (System.currentTimeMillis() - lastStartTime < 500) {
            return;
        }
        lastStartTime = System.currentTimeMillis();
        Intent intent = new Intent(activity, SwitchPwdActivity.class);
        intent.putExtra("userInfo", userInfo);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void initView() {
        bindViewIDAndEvent();
        GGCoreFactory.getActivityManager().addActivityLifeListener(lifeListener);
        logger = GGCoreFactory.getLogger();
        userInfo = getIntent().getParcelableExtra("userInfo");
        // Only users stored with the account login type are queried. The local userInfo shadows
        // the field, which keeps the user taken from the intent, and the arrow is shown only when
        // such a user exists.
        List<UserInfo> list = DaoFactory.getFactory().getUserDao().queryWithLoginType(GGLoginType.TYPE_ACCOUNT);
        if (list != null && list.size() > 0){
            UserInfo userInfo = list.get(0);
            etMobile.setText(userInfo.getAccount());
            ivDown.setVisibility(View.VISIBLE);
        }
        realCallback = GGCoreFactory.getCallbackManager().getAccountSettingCallback();
    }

    /**
     * Arms the arrow's click listener unless the popup is open; showAccountPopup removes the
     * listener while the list is shown.
     */
    private void setDownClick(){
        if (accountListPopupWindow != null && accountListPopupWindow.isShowing()){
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

    private void bindViewIDAndEvent() {
        ivBack = findViewByResId("iv_back");
        ivDown = findViewByResId("iv_down");
        etPwd = ((GGInputView) findViewByResId("et_pwd")).getEditText();
        etMobile = ((GGInputView) findViewByResId("et_mobile")).getEditText();
        tvLogin = findViewByResId("tv_login");
        ivMobile = findViewByResId("iv_mobile");
        tvLogin.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivMobile.setOnClickListener(this);
        ivBack.setOnTouchListener(touchUtil);
        tvLogin.setOnTouchListener(touchUtil);
        ivMobile.setOnTouchListener(touchUtil);
        ivDown.setOnTouchListener(touchUtil);
        setDownClick();
    }

    /**
     * Lists every stored user, not only account-type ones, and skips users whose account name is
     * empty. If nothing is left, the arrow is hidden and no popup appears.
     */
    private void showAccountPopup(){
        List<UserInfo> users = DaoFactory.getFactory().getUserDao().query();
        List<AccountListPopupWindow.Account> accounts = new ArrayList<>();
        for (UserInfo info : users){
            if (StringUtil.isTextEmpty(info.getAccount())){
                continue;
            }
            AccountListPopupWindow.Account account = new AccountListPopupWindow.Account();
            account.account = info.getAccount();
            account.openId = info.getOpenId();
            account.type = ACCOUNT;
            accounts.add(account);
        }
        if (accounts.size() == 0){
            ivDown.setVisibility(View.GONE);
            return;
        }
        if (accountListPopupWindow == null){
            accountListPopupWindow = new AccountListPopupWindow(this, accounts, new AccountListPopupWindow.OnAccountItemClick() {
                @Override
                public void onAccountItemClick(AccountListPopupWindow.Account account) {
                    etMobile.setText(account.account);
                    accountListPopupWindow.dismiss();
                }
            });
            accountListPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ivDown.setRotationX(0);
                    // Re-arming is delayed 200 ms, so a quick tap on the arrow that closes the
                    // popup finds no listener and does not reopen it at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setDownClick();
                        }
                    }, 200);
                }
            });
            accountListPopupWindow.setOnDeleteItem(new AccountListPopupWindow.OnDeleteItem() {
                @Override
                public void onDelete(String account) {
                    if (etMobile.getText().toString().equals(account)){
                        etMobile.setText("");
                    }
                    // Rebuilds and reshows the list after a delete; once the last entry is gone,
                    // the arrow is hidden instead.
                    showAccountPopup();
                }
            });
            accountListPopupWindow.setWidth(etMobile.getWidth() + ivDown.getWidth());
        }
        // Shows at most three rows of 42 dp plus 2 dp: five accounts give 3*42+2 = 128 dp, and two
        // give 86 dp.
        accountListPopupWindow.setHeight(ScreenUtil.dip2px(this, Math.min(accounts.size(), 3) * 42 + 2));
        accountListPopupWindow.setData(accounts);
        accountListPopupWindow.showAsDropDown(etMobile, -ScreenUtil.dip2px(this, 8), 0, Gravity.BOTTOM);
        ivDown.setOnClickListener(null);
        // Flips the arrow while the list is open; the dismiss listener sets it back to 0.
        ivDown.setRotationX(180);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == findResId("iv_back")) {
            onBackPressed();
        } else if (v.getId() == findResId("tv_login")) {
            accountLogin();
        } else if (v.getId() == findResId("iv_mobile")){
            // When the app config enables default OAuth, one-click auth starts under a progress
            // dialog, and lifeListener closes this screen when that activity opens; otherwise the
            // mobile switch screen replaces this one.
            if (GGCoreFactory.getSessionManager().getAppConfig().isDefaultOauth()){
                showProgress();
                OneLoginUtil.oauthLogin(SwitchPwdActivity.this, true);
                realCallback = null;
            }
            else {
                SwitchMobileActivity.startAct(this, userInfo);
                realCallback = null;
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        GGCoreFactory.getActivityManager().removeActivityListener(lifeListener);

        if (realCallback != null) {
            realCallback.onFailed(GGResultCode.ERR_Cancel, ResourcesIDHelper.getString(this, "sdk_domestic_user_cancel"));
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Goes to the bind-mobile screen when the user's bound platforms lack the mobile type,
        // otherwise to the bound-mobile screen. The callback is cleared in both cases, so leaving
        // by back never reports a cancel.
        if (userInfo.getBindPlatform().indexOf(GGLoginType.TYPE_MOBILE) == -1){
            BindMobileActivity.startAct(this, userInfo);
        }
        else {
            BoundMobileActivity.startAct(this, userInfo);
        }
        realCallback = null;
        finish();
    }

    /**
     * Stops with a toast at the first empty field, account name before password.
     */
    private void accountLogin() {
        account = etMobile.getText().toString();
        if (StringUtil.isTextEmpty(account)) {
            showToast(ResourcesIDHelper.getString(this, "com_gg_sdk_plz_input_account_"));
            return;
        }

        String pwd = etPwd.getText().toString();
        if (StringUtil.isTextEmpty(pwd)) {
            showToast(ResourcesIDHelper.getString(this, "com_gg_sdk_plz_input_pwd_"));
            return;
        }

        loginType = GGLoginType.TYPE_ACCOUNT;
        Bundle bundle = new Bundle();
        bundle.putString("account_password", pwd);
        bundle.putString("account_name", account);
        // Flag value 1 goes along with the credentials to the core login.
        bundle.putInt("use_change_acc", 1);

        showProgress();
        GGCoreFactory.getLogin(this, loginType.getPlatform(), loginViewLogic).login(bundle);
    }

    @Override
    public void removeCallback() {
        realCallback = null;
    }

    @Override
    public LoginViewLogic initLogic() {
        return new LoginViewLogic(this, this, realCallback);
    }

    @Override
    public String setLayoutResId() {
        return "com_gg_sdk_activity_switch_pwd";
    }
}
