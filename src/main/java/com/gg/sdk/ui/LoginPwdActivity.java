/*
 * Shows an account-and-password login form, prefilled with the first stored account-type user, and
 * passes the entered credentials as a Bundle to the login object that GGCoreFactory builds for the
 * account platform, with LoginViewLogic as its listener. A dropdown popup lists stored users that
 * have a non-empty account; picking one fills the account field, and deleting one rebuilds the
 * list. realCallback comes from the callback manager when the views are bound and receives a
 * cancel failure on back or close. It is cleared whenever control moves to another login route. A
 * lifecycle listener, registered in initView and removed in onDestroy, finishes this page once the
 * one-click login activity is created.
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
import com.gg.sdk.callback.IGGLoginCallback;
import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.core.utils.ScreenUtil;
import com.gg.sdk.core.utils.StringUtil;
import com.gg.sdk.db.dao.DaoFactory;
import com.gg.sdk.ui.widget.GGInputView;
import com.gg.sdk.util.OneLoginUtil;
import com.gg.sdk.utils.GGCoreConstants;
import com.gg.sdk.utils.ILogger;

import java.util.ArrayList;
import java.util.List;

/**
 * ## Brief description
 * 账号登录
 * ## Function description
 * 账号登录页面
 *
 */
public class LoginPwdActivity extends BaseLoginActivity implements View.OnClickListener {
    /**
     * Time of the last accepted startAct call, shared by all instances, so launches less than 500
     * ms apart collapse into one.
     */
    protected static long lastStartTime;
    /**
     * Type tag put on every popup entry built in showAccountPopup.
     */
    public static final int ACCOUNT = 1;

    private EditText etPwd;
    private EditText etMobile;
    private TextView tvLogin;
    private TextView tvGuest;
    private View spGuest;
    private ImageView ivMobile;
    private ImageView ivClose;
    private ImageView ivDown;

    /**
     * Created on the first popup open and reused afterwards; its entries are replaced through
     * setData on each open.
     */
    private AccountListPopupWindow accountListPopupWindow;

    /**
     * Assigned only in accountLogin, right before its platform picks the login implementation.
     */
    private GGLoginType loginType;
    private String account;
    private ILogger logger;
    private IGGLoginCallback realCallback;

    // closes this page once the one-click login page has been opened
    private BaseActivityLifeListener lifeListener = new BaseActivityLifeListener() {
        @Override
        public void onCreate(Activity activity) {
            super.onCreate(activity);
            // Matches the created activity by its fully qualified class name. It hides the
            // progress shown before oauthLogin and clears realCallback, so that loginFailed
            // becomes a no-op, before finishing.
            if (activity.getClass().getName().equals("com.geetest.onelogin.activity.OneLoginActivity")) {
                hideProgress();
                realCallback = null;
                finish();
            }
        }
    };

    /**
     * method for open login page
     *
     * @param activity activity
     */
    public static void startAct(Activity activity) {
        // Debounce: a call 300 ms after the last accepted one returns without launching, while a
        // call 600 ms after it launches.
        if (System.currentTimeMillis() - lastStartTime < 500) {
            return;
        }
        lastStartTime = System.currentTimeMillis();
        Intent it = new Intent(activity, LoginPwdActivity.class);
        activity.startActivity(it);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public String setLayoutResId() {
        return "com_gg_sdk_activity_login_pwd";
    }

    @Override
    public LoginViewLogic initLogic() {
        // Receives the value realCallback holds at the moment of this call; later assignments to
        // the field do not reach the logic object.
        return new LoginViewLogic(this, this, realCallback);
    }


    @Override
    public void initView() {
        // Must come first, because it assigns the views and realCallback that the rest of this
        // method uses.
        bindViewIDAndEvent();
        GGCoreFactory.getActivityManager().addActivityLifeListener(lifeListener);
        logger = GGCoreFactory.getLogger();

        // Only account-type users are read here. The first one prefills the field, and the
        // dropdown arrow is shown only when at least one exists.
        List<UserInfo> userInfoList = DaoFactory.getFactory().getUserDao().queryWithLoginType(GGLoginType.TYPE_ACCOUNT);

        if (userInfoList != null && userInfoList.size() > 0) {
            UserInfo userInfo = userInfoList.get(0);
            etMobile.setText(userInfo.getAccount());
            ivDown.setVisibility(View.VISIBLE);
        }

        // The guest button and its separator stay hidden unless the app config enables guest
        // login.
        if (GGCoreFactory.getSessionManager().getAppConfig().isUseGuest()) {
            spGuest.setVisibility(View.VISIBLE);
            tvGuest.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Installs the arrow's click handler. showAccountPopup removes it while the popup is open, and
     * the dismiss listener calls this again afterwards, so both guards stop a second popup from
     * opening over one that is showing.
     */
    private void setDownClick() {
        if (accountListPopupWindow != null && accountListPopupWindow.isShowing()) {
            return;
        }

        ivDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountListPopupWindow != null && accountListPopupWindow.isShowing()) {
                    return;
                }
                showAccountPopup();
            }
        });
    }

    private void bindViewIDAndEvent() {
        ivClose = findViewByResId("iv_close");
        ivDown = findViewByResId("iv_down");
        // Both inputs are GGInputView wrappers; only their inner EditText is kept.
        etPwd = ((GGInputView) findViewByResId("et_pwd")).getEditText();
        etMobile = ((GGInputView) findViewByResId("et_mobile")).getEditText();
        tvLogin = findViewByResId("tv_login");
        tvGuest = findViewByResId("tv_guest");
        spGuest = findViewByResId("sp_guest");
        ivMobile = findViewByResId("iv_mobile");

        tvLogin.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvGuest.setOnClickListener(this);
        ivMobile.setOnClickListener(this);

        ivClose.setOnTouchListener(touchUtil);
        tvGuest.setOnTouchListener(touchUtil);
        tvLogin.setOnTouchListener(touchUtil);
        ivMobile.setOnTouchListener(touchUtil);
        ivDown.setOnTouchListener(touchUtil);

        // Fetched during initView, so realCallback is set before any click can call loginFailed.
        realCallback = GGCoreFactory.getCallbackManager().getLoginCallback();
        setDownClick();
    }

    /**
     * Reads all stored users, not only account-type ones, and skips any with an empty account.
     * Called again after each delete, so the list reflects the current store.
     */
    private void showAccountPopup() {
        List<UserInfo> userInfoList = DaoFactory.getFactory().getUserDao().query();

        List<AccountListPopupWindow.Account> accList = new ArrayList<>();

        for (UserInfo userInfo : userInfoList) {
            if (StringUtil.isTextEmpty(userInfo.getAccount())) {
                continue;
            }
            AccountListPopupWindow.Account account = new AccountListPopupWindow.Account();
            account.account = userInfo.getAccount();
            account.openId = userInfo.getOpenId();
            account.type = ACCOUNT;
            accList.add(account);
        }

        // With nothing to list, the arrow is hidden and no popup is shown.
        if (accList.size() == 0) {
            ivDown.setVisibility(View.GONE);
            return;
        }

        // Listeners are attached only once, on creation. They read the fields at call time, so
        // they stay valid when the window is reused.
        if (accountListPopupWindow == null) {
            accountListPopupWindow = new AccountListPopupWindow(LoginPwdActivity.this, accList, new AccountListPopupWindow.OnAccountItemClick() {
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

                    // The arrow's click handler is reinstalled only 200 ms after dismissal; until
                    // then, taps on the arrow do nothing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setDownClick();
                        }
                    }, 200);

                }
            });
            // Width is set once, on creation, to the account field's width plus the arrow's width
            // at that moment.
            accountListPopupWindow.setWidth(etMobile.getWidth() + ivDown.getWidth());
            accountListPopupWindow.setOnDeleteItem(new AccountListPopupWindow.OnDeleteItem() {
                @Override
                public void onDelete(String account) {
                    // Clears the field if it shows the deleted account, then rebuilds the popup.
                    // If no account is left, the arrow is hidden.
                    if (etMobile.getText().toString().equals(account)) {
                        etMobile.setText("");
                    }
                    showAccountPopup();
                }
            });

        }
        int MAX_SHOW = 3;
        // Height is min(count, 3) × 42 + 2 dp. Five accounts give 3 × 42 + 2 = 128 dp and two give
        // 86 dp, so a list of more than three rows has to scroll.
        accountListPopupWindow.setHeight(ScreenUtil.dip2px(this, Math.min(accList.size(), MAX_SHOW) * 42 + 2));
        accountListPopupWindow.setData(accList);
        // Anchored under the account field and shifted 8 dp to the left.
        accountListPopupWindow.showAsDropDown(etMobile, -ScreenUtil.dip2px(this, 8), 0, Gravity.BOTTOM);
        // Removes the arrow's handler while the popup is open and flips the arrow; onDismiss
        // resets the rotation.
        ivDown.setOnClickListener(null);
        ivDown.setRotationX(180);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports a cancel after the default back handling, unless another login route has already
        // cleared realCallback.
        loginFailed(GGResultCode.ERR_Cancel,
                ResourcesIDHelper.getString(this, "sdk_domestic_user_cancel"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GGCoreFactory.getActivityManager().removeActivityListener(lifeListener);
    }

    @Override
    public void onClick(View v) {
        // Resource ids are looked up by name on each click and compared with the clicked view's
        // id.
        if (v.getId() == findResId("iv_close")) {
            finish();
            loginFailed(GGResultCode.ERR_Cancel,
                    ResourcesIDHelper.getString(this, "sdk_domestic_user_cancel"));
        } else if (v.getId() == findResId("tv_login")) {
            accountLogin();
        } else if (v.getId() == findResId("tv_guest")) {
            loginViewLogic.getAuth(GGCoreConstants.LOGIN_GUEST);
        } else if (v.getId() == findResId("iv_mobile")) {
            // In the one-click branch this page stays open behind a progress indicator until
            // lifeListener finishes it. Otherwise LoginActivity is opened and this page finishes.
            // Both branches clear realCallback, so this page reports no later cancel.
            if (GGCoreFactory.getSessionManager().getAppConfig().isDefaultOauth()) {
                showProgress();
                OneLoginUtil.oauthLogin(LoginPwdActivity.this, false);
                realCallback = null;
            } else {
                LoginActivity.startAct(LoginPwdActivity.this);
                realCallback = null;
                finish();
            }
        }
    }

    /**
     * Stops with a toast when either field is empty. Otherwise it sends the values under the keys
     * account_name and account_password, and the result goes to loginViewLogic.
     */
    private void accountLogin() {
        //check account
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

        showProgress();
        GGCoreFactory.getLogin(this, loginType.getPlatform(), loginViewLogic).login(bundle);
    }

    /**
     * Does nothing once realCallback has been cleared.
     */
    private void loginFailed(int code, String msg) {
        if (realCallback != null) {
            realCallback.onLoginFailed(code, msg);
        }
    }

    /**
     * Lets other code stop this page from reporting further login results.
     */
    @Override
    public void removeCallback() {
        realCallback = null;
    }

}
