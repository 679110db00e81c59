/*
 * Adds the SDK's own login options on top of the OneLogin authorization screen. The constructor
 * registers an activity-lifecycle listener. When the OneLogin activity is created, the listener
 * captures it, fixes its orientation and runs initView, which inflates the layout into this frame,
 * wires the buttons and shows the supported platforms. QQ, WeChat and guest clicks go to
 * LoginViewLogic, while mobile and account open other login screens. OneLogin results return
 * through oneLoginCallback, and the listener is removed on detach.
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
import com.gg.sdk.callback.IGGLoginCallback;
import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.core.widget.ProgressDialog;
import com.gg.sdk.core.widget.gif.GifImageView;
import com.gg.sdk.third.onelogin.OneLoginAuth;
import com.gg.sdk.ui.LoginActivity;
import com.gg.sdk.ui.LoginPwdActivity;
import com.gg.sdk.utils.GGCoreConstants;
import com.gg.sdk.widget.TouchUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class OauthLayout extends FrameLayout implements View.OnClickListener, ILoginView {

    /**
     * Set only by the lifecycle listener. Every lookup, dialog and inflate below uses it, so
     * nothing here works before the OneLogin activity has been created.
     */
    private Activity activity;
    /**
     * The game's login callback. It is cleared whenever this view hands off to another screen or
     * reports a failure itself, so loginFailed won't report twice.
     */
    private IGGLoginCallback realCallback;
    private LoginViewLogic loginViewLogic;
    private ImageView ivQQ;
    private ImageView ivWechat;
    private TextView tvGuest;
    private TextView tvAccount;
    private Space spQQ;
    private Space spWechat;
    private Space spGuest;
    private Space spAccount;
    private View rootView;
    private ProgressDialog progressDialog;
    private Toast toast;
    private LinearLayout llOtherLogin;

    private TouchUtil touchUtil = new TouchUtil();

    private BaseActivityLifeListener lifeListener = new BaseActivityLifeListener() {
        @Override
        public void onCreate(Activity act) {
            super.onCreate(act);
            // Matching on the class name means the listener ignores every other activity the
            // activity manager reports.
            if (act.getClass().getName().equals("com.geetest.onelogin.activity.OneLoginActivity")) {
                activity = act;
                // The host is locked to whichever orientation it opened in.
                activity.setRequestedOrientation((activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ?
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                initView();
            }
        }
    };

    public OauthLayout(Context context) {
        this(context, null);
    }

    public OauthLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public OauthLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GGCoreFactory.getActivityManager().addActivityLifeListener(lifeListener);
    }

    /**
     * Loads the raw "icon_loading" GIF into a progress dialog. If the resource is missing or
     * reading fails, progressDialog stays null, and showProgress and hideProgress then do nothing.
     */
    private void initProgress() {
        GifImageView imageView = new GifImageView(activity);
        InputStream input = null;
        int id = ResourcesIDHelper.getResourcesRawID(activity, "icon_loading");
        if (id != 0) {
            input = getResources().openRawResource(id);
            try {
                // The buffer is sized from available(), and a single read is expected to fill it
                // with the whole resource.
                byte[] bytes = new byte[input.available()];
                input.read(bytes);
                imageView.setBytes(bytes);
                progressDialog = new ProgressDialog(imageView);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    input.close();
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
        // The callback must be fetched before initLogic, because initLogic hands the current
        // realCallback to LoginViewLogic.
        realCallback = GGCoreFactory.getCallbackManager().getLoginCallback();
        loginViewLogic = initLogic();
        // OneLogin results arrive through oneLoginCallback, which calls loginViewLogic, so that
        // logic is built on the line above first.
        OneLoginAuth.getInstance().init(activity, oneLoginCallback);
        // Inflated through the captured activity; initProgress on the next line also depends on
        // that activity.
        rootView = LayoutInflater.from(activity).inflate(ResourcesIDHelper.getResourcesLayoutID(activity, setLayoutResId()), null);
        initProgress();
        addView(rootView);
        ivQQ = findViewByResId("iv_qq");
        ivWechat = findViewByResId("iv_wechat");
        tvGuest = findViewByResId("tv_guest");
        tvAccount = findViewByResId("tv_account");
        spQQ = findViewByResId("sp_qq");
        spWechat = findViewByResId("sp_wechat");
        spGuest = findViewByResId("sp_guest");
        spAccount = findViewByResId("sp_account");
        llOtherLogin = findViewByResId("ll_other_login");
        llOtherLogin.setVisibility(VISIBLE);
        View ivMobile = findViewByResId("iv_mobile");
        ivMobile.setOnClickListener(this);
        ivQQ.setOnClickListener(this);
        ivWechat.setOnClickListener(this);
        tvGuest.setOnClickListener(this);
        tvAccount.setOnClickListener(this);
        ivQQ.setOnTouchListener(touchUtil);
        ivWechat.setOnTouchListener(touchUtil);
        tvGuest.setOnTouchListener(touchUtil);
        tvAccount.setOnTouchListener(touchUtil);

        // count starts at 1 and rises once for each guest, WeChat or account entry; other types
        // are skipped without counting and change no view. So count == 2 means exactly one of
        // those three platforms is enabled.
        List<GGLoginType> platform = GGCoreFactory.getSessionManager().getSupportPlatform();
        if (platform != null && platform.size() > 0) {
            int count = 1;
            for (GGLoginType type : platform) {
                if (type == GGLoginType.TYPE_GUEST) {
                    spGuest.setVisibility(VISIBLE);
                    tvGuest.setVisibility(VISIBLE);
                } else if (type == GGLoginType.TYPE_WECHAT) {
                    spWechat.setVisibility(VISIBLE);
                    ivWechat.setVisibility(VISIBLE);
                } else if (type == GGLoginType.TYPE_ACCOUNT) {
                    spAccount.setVisibility(VISIBLE);
                    tvAccount.setVisibility(VISIBLE);
                } else {
                    continue;
                }
                count++;
            }
            if (count > 0 && count == 2) {
                // With one platform enabled, the middle non-GONE child of the other-login row gets
                // a weight of one third. For example, three visible children give index 3 / 2 = 1,
                // the centre one.
                List<View> views = new ArrayList<>();
                for (int i = 0; i < llOtherLogin.getChildCount(); i++) {
                    View v = llOtherLogin.getChildAt(i);
                    if (v.getVisibility() != GONE) {
                        views.add(v);
                    }
                }
                View v = views.get(views.size() / 2);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
                params.weight = 0.33333334f;
                v.setLayoutParams(params);
            }
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the listener pairs with its registration in the constructor, and the progress
        // dialog is released at the same time.
        GGCoreFactory.getActivityManager().removeActivityListener(lifeListener);
        if (progressDialog != null) {
            progressDialog.onDestroy();
        }
    }

    @Override
    public <T extends View> T findViewByResId(String name) {
        return findViewById(findResId(name));
    }

    /**
     * Resolves a name to an ID through the captured activity, so it needs that activity to be set.
     */
    public int findResId(String name) {
        return ResourcesIDHelper.getResourcesID(activity, name);
    }

    @Override
    public String setLayoutResId() {
        return "com_gg_sdk_activity_oauth";
    }

    @Override
    public void showToast(String msg) {
        // Any previous toast is cancelled first, so a new message replaces it instead of queueing
        // behind it.
        if (toast == null) {
            toast = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
        } else {
            toast.cancel();
            toast = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
        }
        toast.show();
    }

    @Override
    public void onClick(View v) {
        // Each click resolves IDs by name through ResourcesIDHelper and compares them with the
        // clicked view's ID.
        if (v.getId() == findResId("iv_qq")) {
            loginViewLogic.getAuth(GGCoreConstants.LOGIN_QQ);
        } else if (v.getId() == findResId("iv_wechat")) {
            loginViewLogic.getAuth(GGCoreConstants.LOGIN_WECHAT);
        } else if (v.getId() == findResId("tv_guest")) {
            loginViewLogic.getAuth(GGCoreConstants.LOGIN_GUEST);
        } else if (v.getId() == findResId("iv_mobile")) {
            // Mobile and account hand over to another activity. The callback is dropped before the
            // OneLogin activity is finished, so this view no longer reports to it.
            LoginActivity.startAct(activity);
            realCallback = null;
            activity.finish();
        } else if (v.getId() == findResId("tv_account")) {
            LoginPwdActivity.startAct(activity);
            realCallback = null;
            activity.finish();
        }
    }


    /**
     * Reports a failure once: a null callback makes this a no-op, and the callback is cleared
     * after the call.
     */
    private void loginFailed(int code, String msg) {
        if (realCallback != null) {
            realCallback.onLoginFailed(code, msg);
        }
        realCallback = null;
    }

    @Override
    public LoginViewLogic initLogic() {
        return new LoginViewLogic(activity, this, realCallback);
    }

    @Override
    public void removeCallback() {
        realCallback = null;
    }

    private IGGLoginCallback oneLoginCallback = new IGGLoginCallback() {
        @Override
        public void onLoginSuccess(String token) {
            loginViewLogic.onLoginSuccess(token);
        }

        @Override
        public void onLoginFailed(int code, String msg) {
            // A user cancel is reported from here with a localized message. Other failures, and
            // every success, go through loginViewLogic.
            if (code == GGResultCode.ERR_Cancel) {
                loginFailed(GGResultCode.ERR_Cancel, ResourcesIDHelper.getString(activity, "sdk_domestic_user_cancel"));
            } else {
                loginViewLogic.onLoginFailed(code, msg);
            }
        }
    };
}
