/*
 * Builds the account-switch screen inside the one-click login activity. Construction registers an
 * activity life listener, and when an activity with the one-click login class name is created, the
 * listener stores it, fixes its orientation and calls initView. initView sets up one-click auth,
 * inflates the layout, loads the progress GIF and reveals only the login buttons the session
 * supports. Taps on mobile or account open switch activities and finish the host, and a tap on
 * wechat goes through LoginViewLogic. One-click results arrive in oneLoginCallback, where a cancel
 * or a switch request leads to back. activity, realCallback and loginViewLogic stay null until the
 * listener fires, so clicks and callbacks depend on that order.
 */
package com.gg.sdk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGLoginType;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.api.BaseActivityLifeListener;
import com.gg.sdk.baselogic.LoginViewLogic;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.callback.IGGAccountSettingCallback;
import com.gg.sdk.callback.IGGLoginCallback;
import com.gg.sdk.callback.IOneLoginSwitchCallback;
import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.core.widget.ProgressDialog;
import com.gg.sdk.core.widget.gif.GifImageView;
import com.gg.sdk.third.onelogin.OneLoginAuth;
import com.gg.sdk.ui.BindMobileActivity;
import com.gg.sdk.ui.BoundMobileActivity;
import com.gg.sdk.ui.SwitchMobileActivity;
import com.gg.sdk.ui.SwitchPwdActivity;
import com.gg.sdk.utils.GGCoreConstants;
import com.gg.sdk.widget.TouchUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SwitchOauthLayout extends FrameLayout implements View.OnClickListener, ILoginView {
    /**
     * Null until the life listener sees the one-click login activity; every resource lookup, toast
     * and activity start here uses it.
     */
    private Activity activity;

    /**
     * 根view
     */
    private View rootView;

    private TouchUtil touchUtil = new TouchUtil();

    private LoginViewLogic loginViewLogic;
    /**
     * 微信登录按钮
     */
    private ImageView ivWechat;
    /**
     * 账号登录按钮
     */
    private TextView tvAccount;
    /**
     * 微信和其他方式之间的空白部分
     */
    private Space spWechat;
    /**
     * 账号和其他方式之间的空白部分
     */
    private Space spAccount;
    /**
     * 其他登录方式
     */
    private LinearLayout llOtherLogin;

    /**
     * Cleared whenever the screen is left through back or onClick, so back reports a cancel
     * through it at most once.
     */
    private IGGAccountSettingCallback realCallback;

    private ProgressDialog progressDialog;

    /**
     * Only the latest toast is kept, so that showToast can cancel it before showing a new message.
     */
    private Toast toast;

    private BaseActivityLifeListener lifeListener = new BaseActivityLifeListener() {
        @Override
        public void onCreate(Activity activity) {
            super.onCreate(activity);
            String className = activity.getClass().getName();
            // Only this activity is matched, by its full class name; any other activity created
            // while the view is alive is ignored.
            if (className.equals("com.geetest.onelogin.activity.OneLoginActivity")) {
                SwitchOauthLayout.this.activity = activity;
                // Locks the activity to the orientation it was created in: portrait stays
                // portrait, and anything else becomes landscape.
                activity.setRequestedOrientation(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ?
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                initView();
            }
        }
    };

    public SwitchOauthLayout(Context context) {
        this(context, null);
    }

    public SwitchOauthLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SwitchOauthLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registered at construction so the listener is already in place when the login activity
        // is created. onDetachedFromWindow removes it.
        GGCoreFactory.getActivityManager().addActivityLifeListener(lifeListener);

    }

    /**
     * progressDialog stays null if the loading GIF is missing or cannot be read, and showProgress
     * and hideProgress then do nothing.
     */
    private void initProgress() {
        GifImageView gifImageView = new GifImageView(activity);
        int gifID = ResourcesIDHelper.getResourcesRawID(activity, "icon_loading");
        if (gifID != 0) {
            InputStream inputStream = getResources().openRawResource(gifID);
            try {
                byte[] bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
                gifImageView.setBytes(bytes);
                progressDialog = new ProgressDialog(gifImageView);
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void showProgress() {
        if (progressDialog != null) {
            progressDialog.showProgress(activity);
        }

    }

    @Override
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.hideProgress();
        }
    }

    @Override
    public void initView() {
        // Must be read before initLogic, because LoginViewLogic is constructed with realCallback
        // and would otherwise get null.
        realCallback = GGCoreFactory.getCallbackManager().getAccountSettingCallback();
        loginViewLogic = initLogic();
        // oneLoginCallback is a field initializer, so it already exists here even though it is
        // declared further down.
        OneLoginAuth.getInstance().init(activity, oneLoginCallback);
        OneLoginAuth.getInstance().setOneLoginSwitchCallback(new IOneLoginSwitchCallback() {
            @Override
            public void oneLoginSwitch() {
                back();
            }
        });
        // Inflated without a parent and attached by addView below, so the layout's root parameters
        // are not applied against this FrameLayout.
        rootView = LayoutInflater.from(activity).inflate(ResourcesIDHelper.getResourcesLayoutID(activity, setLayoutResId()),
                null);
        // Runs only after activity has been set, since both the GifImageView and the raw-resource
        // lookup use it.
        initProgress();
        addView(rootView);
        ivWechat = findViewByResId("iv_wechat");
        tvAccount = findViewByResId("tv_account");
        spWechat = findViewByResId("sp_wechat");
        spAccount = findViewByResId("sp_account");
        llOtherLogin = findViewByResId("ll_other_login");
        // The container is forced visible here, while the wechat, account and spacer views are
        // made visible only for supported login types.
        llOtherLogin.setVisibility(View.VISIBLE);
        ImageView ivMobile = findViewByResId("iv_mobile");
        ivMobile.setOnClickListener(this);
        ivWechat.setOnClickListener(this);
        tvAccount.setOnClickListener(this);
        ivWechat.setOnTouchListener(touchUtil);
        tvAccount.setOnTouchListener(touchUtil);
        List<GGLoginType> ggLoginTypes = GGCoreFactory.getSessionManager().getSupportPlatform();
        if (ggLoginTypes != null && ggLoginTypes.size() > 0) {
            // Counting starts at 1 and adds one for each wechat or account entry. With both
            // present it reaches 3, with one it reaches 2, and a duplicated entry counts twice.
            int platCount = 1;
            for (int i = 0; i < ggLoginTypes.size(); i++) {
                GGLoginType type = ggLoginTypes.get(i);
                if (type == GGLoginType.TYPE_WECHAT) {
                    spWechat.setVisibility(VISIBLE);
                    ivWechat.setVisibility(VISIBLE);
                    platCount++;
                } else if (type == GGLoginType.TYPE_ACCOUNT) {
                    tvAccount.setVisibility(VISIBLE);
                    spAccount.setVisibility(VISIBLE);
                    platCount++;
                }
            }
            if (platCount > 0) {
                // With three entries in portrait, the mobile icon is narrowed to a width of 60
                // pixels.
                if (platCount == 3 && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivMobile.getLayoutParams();
                    layoutParams.width = 60;
                    ivMobile.setLayoutParams(layoutParams);
                }
                // Worked case: with three visible children, size / 2 = 1, so the middle child gets
                // a weight of about one third.
                if (platCount == 2) {
                    List<View> views = new ArrayList<>();
                    for (int i = 0; i < llOtherLogin.getChildCount(); i++) {
                        View view = llOtherLogin.getChildAt(i);
                        if (view.getVisibility() != GONE) {
                            views.add(view);
                        }
                    }
                    View view = views.get(views.size() / 2);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.weight = 0.3333333333f;
                    view.setLayoutParams(layoutParams);
                }

            }
        }

    }

    /**
     * The life listener and the progress dialog are released together with the view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Balances the registration made in the constructor, so the shared activity manager no
        // longer calls back into a detached view.
        GGCoreFactory.getActivityManager().removeActivityListener(lifeListener);
        if (progressDialog != null) {
            progressDialog.onDestroy();
        }
    }

    /**
     * 通过view_id寻找view
     */
    @Override
    public <T extends View> T findViewByResId(String resID) {
        return findViewById(findResId(resID));
    }

    /**
     * 通过字符串名称名称获得res文件的唯一ID
     */
    public int findResId(String name) {
        return ResourcesIDHelper.getResourcesID(activity, name);
    }

    @Override
    public void showToast(String msg) {
        // Cancelling the previous toast lets the new message replace it instead of waiting behind
        // it.
        if (toast == null) {
            toast = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
        } else {
            toast.cancel();
            toast = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
        }
        toast.show();
    }

    private void back() {
        UserInfo userInfo = GGCoreFactory.getSessionManager().getUserInfo();
        // indexOf returns -1 when mobile is not among the bound platforms, which leads to the bind
        // screen; otherwise the bound-mobile screen opens.
        if (userInfo.getBindPlatform().indexOf(GGLoginType.TYPE_MOBILE) == -1) {
            BindMobileActivity.startAct(activity, userInfo);
        } else {
            BoundMobileActivity.startAct(activity, userInfo);
        }
        // The account-setting caller is told the switch was cancelled. Nulling the callback
        // afterwards prevents a second report.
        if (realCallback != null) {
            realCallback.onFailed(GGResultCode.ERR_Cancel,
                    ResourcesIDHelper.getString(activity, "sdk_domestic_user_cancel"));
        }
        realCallback = null;
        activity.finish();
    }

    private IGGLoginCallback oneLoginCallback = new IGGLoginCallback() {
        @Override
        public void onLoginSuccess(String data) {
            loginViewLogic.onLoginSuccess(data);
        }

        @Override
        public void onLoginFailed(int code, String msg) {
            // 2: the user cancelled one-click login
            if (code == GGResultCode.ERR_Cancel) {
                back();
            } else {
                loginViewLogic.onLoginFailed(code, msg);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Each tap compares the view ID against IDs resolved again by name, and the branches are
        // checked in order.
        if (v.getId() == findResId("iv_wechat")) {
            loginViewLogic.getAuth(GGCoreConstants.LOGIN_WECHAT);
        } else if (v.getId() == findResId("iv_mobile")) {
            SwitchMobileActivity.startAct(activity, GGCoreFactory.getSessionManager().getUserInfo());
            // Dropped without calling it, so the switch screen that opens next takes over and no
            // cancel is reported from here.
            realCallback = null;
            activity.finish();
        } else if (v.getId() == findResId("tv_account")) {
            SwitchPwdActivity.startAct(activity, GGCoreFactory.getSessionManager().getUserInfo());
            realCallback = null;
            activity.finish();
        }
    }

    @Override
    public LoginViewLogic initLogic() {
        // Called from initView only after realCallback has been read, and receives the value it
        // held at that moment.
        return new LoginViewLogic(activity, this, realCallback);
    }

    @Override
    public void removeCallback() {
        // Once cleared, back and onClick no longer report anything through the account-setting
        // callback.
        realCallback = null;
    }

    @Override
    public String setLayoutResId() {
        // Resolved by name to a layout ID through ResourcesIDHelper in initView.
        return "com_gg_sdk_activity_switch_oauth";
    }

}
