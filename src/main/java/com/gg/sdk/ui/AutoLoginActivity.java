/*
 * Shows a loading screen that logs the stored user in automatically, then sends them on to the
 * next screen. initView reads the first stored login user, shows its name and starts an auto login
 * through LoginProxy with that user's login type and access token. On success the user is saved
 * and finishRunnable runs after a minimum delay. On failure, or when the user taps the switch
 * area, switchAccount opens a manual login screen instead. The switchAccount flag and the nulling
 * of realCallback make sure only one of these outcomes is acted on, and that onDestroy reports a
 * cancel only when no later screen took over.
 */
package com.gg.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGLoginType;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.api.BaseActivityLifeListener;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.callback.IGGLoginCallback;
import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.core.widget.gif.GifImageView;
import com.gg.sdk.db.dao.DaoFactory;
import com.gg.sdk.login.LoginProxy;
import com.gg.sdk.ui.fcm.LoginMobileTipsActivity;
import com.gg.sdk.util.OneLoginUtil;
import com.gg.sdk.utils.GGCoreConstants;
import com.gg.sdk.widget.TouchUtil;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginActivity extends BaseActivity {
    private GifImageView givLoading;
    private FrameLayout flSwitch;
    private TextView tvText;

    /**
     * The user being logged in: first the stored login user, then replaced by the session's user
     * after a successful login.
     */
    private UserInfo cacheUser;
    /**
     * The game's login callback. It is set to null once the flow moves on, so onDestroy reports a
     * cancel only while it is still set.
     */
    private IGGLoginCallback realCallback;

    /**
     * Set once switchAccount runs. Login results that arrive afterwards are then ignored.
     */
    private boolean switchAccount = false;

    protected static long lastStartTime;

    public static void startAct(Activity activity) {
        // Calls within 500 ms of the last accepted call are dropped. For example, a call at 10300
        // ms after one at 10000 ms is ignored, since 300 < 500. The timestamp is static, so the
        // check holds across instances.
        if (System.currentTimeMillis() - lastStartTime < 500L) {
            return;
        }
        lastStartTime = System.currentTimeMillis();
        activity.startActivity(new Intent(activity, AutoLoginActivity.class));
        // Disables the opening animation, matching the exit animation turned off in
        // BaseActivity.finish.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void initView() {
        // Registered so lifeListener sees other activities being created. It is removed again in
        // onDestroy.
        GGCoreFactory.getActivityManager().addActivityLifeListener(lifeListener);
        realCallback = GGCoreFactory.getCallbackManager().getLoginCallback();

        givLoading = findViewByResId("giv_loading");
        flSwitch = findViewByResId("fl_switch");
        tvText = findViewByResId("tv_text");

        int resId = ResourcesIDHelper.getResourcesRawID(this, "icon_loading");
        // The GIF is loaded only when the raw resource exists. A zero id leaves the view without
        // animation.
        if (resId != 0) {
            InputStream inputStream = this.getResources().openRawResource(resId);
            try {
                byte[] bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
                givLoading.setBytes(bytes);
                givLoading.startAnimation();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        flSwitch.setOnTouchListener(new TouchUtil());
        flSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchAccount();
            }
        });
        // Any exception thrown here or elsewhere in initView is caught by BaseActivity.onCreate,
        // which finishes the screen. Because realCallback is already set at that point, onDestroy
        // then reports a cancel.
        cacheUser = DaoFactory.getFactory().getUserDao().queryLoginUser().get(0);
        initText();
        Bundle bundle = new Bundle();
        bundle.putParcelable("login_type", cacheUser.getLoginType());
        bundle.putString("access_token", cacheUser.getAccessToken());
        // Taken before the request starts, so the success path can measure how long the login
        // took.
        final long startTime = System.currentTimeMillis();
        LoginProxy.login(this, GGCoreConstants.LOGIN_AUTO, new IGGLoginCallback() {
            @Override
            public void onLoginSuccess(String params) {
                // switchAccount may already have moved the user on, so a late success must not
                // route them again.
                if (switchAccount) {
                    return;
                }
                // The session's user replaces the stored one and is saved with login state 1.
                cacheUser = GGCoreFactory.getSessionManager().getUserInfo();
                cacheUser.setLoginState(1);
                DaoFactory.getFactory().getUserDao().update(cacheUser);
                // keep the loading screen visible for at least 1.5 seconds
                long delay = 1500L - (System.currentTimeMillis() - startTime);
                // If the login took 400 ms, the delay is 1100 ms. If it took 2000 ms, the delay is
                // -500, so the runnable is posted at once.
                if (delay > 0) {
                    flSwitch.postDelayed(finishRunnable, delay);
                } else {
                    flSwitch.post(finishRunnable);
                }
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                if (switchAccount) {
                    return;
                }
                // Each known error code shows its own message, and all other codes show the
                // generic failure text. Every failure then falls back to switchAccount.
                switch (code) {
                    case GGResultCode.ERR_APP_NOT_PUBLISH://app not published
                        showToast(ResourcesIDHelper.getString(AutoLoginActivity.this, "com_gg_sdk_app_not_publish"));
                        break;
                    case GGResultCode.ERR_APP_OFFLINE://app offline
                        showToast(ResourcesIDHelper.getString(AutoLoginActivity.this, "com_gg_sdk_app_offline"));
                        break;
                    case GGResultCode.ERR_Network:
                        //internet error
                        showToast(ResourcesIDHelper.getString(AutoLoginActivity.this, "com_gg_sdk_network_error"));
                        break;
                    default:
                        showToast(ResourcesIDHelper.getString(AutoLoginActivity.this, "com_gg_sdk_login_failed"));
                        break;
                }
                switchAccount();
            }
        }).login(bundle);
    }

    /**
     * Leaves auto login for a manual login screen. Test accounts go to the password screen.
     * Otherwise the app config's defaultOauth flag chooses between the OAuth login and the main
     * login screen.
     */
    private void switchAccount() {
        switchAccount = true;
        // Drops a finishRunnable that may already be scheduled, so an earlier success cannot route
        // the user onward after the switch.
        flSwitch.removeCallbacks(finishRunnable);
        boolean isTestAccount = GGCoreFactory.getSessionManager().getGameConfig().isTestAccount();
        boolean defaultOauth = GGCoreFactory.getSessionManager().getAppConfig().isDefaultOauth();
        if (isTestAccount) {
            LoginPwdActivity.startAct(AutoLoginActivity.this);
        } else {
            if (defaultOauth) {
                // This branch returns without finishing. lifeListener hides the progress and
                // finishes the screen once the matching activity is created.
                showProgress();
                OneLoginUtil.oauthLogin(AutoLoginActivity.this, false);
                realCallback = null;
                return;
            } else {
                LoginActivity.startAct(AutoLoginActivity.this);
            }
        }
        // Cleared before finish so that onDestroy does not report a cancel.
        realCallback = null;
        finish();
    }

    /**
     * Routes the logged-in user once the delay has passed. When isOpenFCM is false, the user goes
     * straight to the welcome screen. When it is true, guests go to the mobile tips screen, users
     * whose real-name value is 1 go to the welcome screen, and all others go to the authentication
     * screen. Only the welcome screen is handed realCallback.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            // Disables the switch area so that a tap cannot start switchAccount while routing is
            // under way.
            flSwitch.setEnabled(false);
            DaoFactory.getFactory().getUserDao().update(cacheUser);
            if (GGCoreFactory.getSessionManager().getAppConfig().isOpenFCM()) {
                if (cacheUser.getLoginType() == GGLoginType.TYPE_GUEST) {
                    // The access token is passed on as a JSON string with the single key
                    // accessToken.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("accessToken", cacheUser.getAccessToken());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LoginMobileTipsActivity.startAct(AutoLoginActivity.this, cacheUser, object.toString());
                    realCallback = null;
                    finish();
                } else if (cacheUser.getRealName() == 1) {
                    WelcomeGameActivity.startAct(AutoLoginActivity.this, cacheUser, realCallback);
                    realCallback = null;
                    finish();
                } else {
                    AuthenticationActivity.startAct(AutoLoginActivity.this, 0, cacheUser);
                    realCallback = null;
                    finish();
                }
            } else {
                WelcomeGameActivity.startAct(AutoLoginActivity.this, cacheUser, realCallback);
                realCallback = null;
                finish();
            }
        }
    };

    /**
     * Finishes this screen when an activity whose class name equals the given string is created.
     * The defaultOauth branch of switchAccount depends on this, because it returns without
     * finishing.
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

    @Override
    public String setLayoutResId() {
        return "com_gg_sdk_activity_auto_login";
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Picks the display name that matches the stored login type. Types with no case here show an
     * empty string.
     */
    private void initText() {
        GGLoginType loginType = cacheUser.getLoginType();
        String showText;
        switch (loginType) {
            case TYPE_QQ:
                showText = cacheUser.getQqNickName();
                break;
            case TYPE_GUEST:
                showText = cacheUser.getNickName();
                break;
            case TYPE_MOBILE:
                // Keeps the first three characters and everything from index 7 on, with four stars
                // in between. An 11-character number therefore shows its first 3 and last 4
                // characters.
                showText = cacheUser.getMobile().substring(0, 3) + "****" + cacheUser.getMobile().substring(7);
                break;
            case TYPE_WECHAT:
                showText = cacheUser.getWechatNickName();
                break;
            case TYPE_ACCOUNT:
                showText = cacheUser.getAccount();
                break;
            default:
                showText = "";
                break;
        }
        tvText.setText(showText);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        GGCoreFactory.getActivityManager().removeActivityListener(lifeListener);
        // Removes the pending runnable so it cannot run on a destroyed screen.
        flSwitch.removeCallbacks(finishRunnable);
        // A realCallback that is still set means no later screen took over, so the game is told
        // that the user cancelled.
        if (realCallback != null) {
            realCallback.onLoginFailed(GGResultCode.ERR_Cancel, ResourcesIDHelper.getString(this, "sdk_domestic_user_cancel"));
            realCallback = null;
        }
    }
}
