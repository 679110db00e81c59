/*
 * Runs one-tap mobile login in two stages. First it gets a carrier token through the OneLoginUtil
 * singleton, then it exchanges that token with the server through LoginProxy. The result of each
 * stage goes to the IGGLoginCallback passed to init. init must run before login or
 * loginFantasyFish, which return silently while no activity is set. The request bundle and privacy
 * flag are kept in fields so the flow can resume after a READ_PHONE_STATE request, and so the
 * token can be added to the same bundle.
 */
package com.gg.sdk.third.onelogin;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGLoginType;
import com.gg.sdk.api.ActivityLifeListener;
import com.gg.sdk.callback.IGGLoginCallback;
import com.gg.sdk.callback.IOneLoginSwitchCallback;
import com.gg.sdk.core.utils.PermissionUtil;
import com.gg.sdk.login.ILogin;
import com.gg.sdk.login.LoginProxy;
import com.gg.sdk.utils.GGCoreConstants;
import com.gg.sdk.utils.ILogger;

public class OneLoginAuth implements OneLoginUtil.OnLoginCallback, ActivityLifeListener {

    /**
     * Separate request codes tell onRequestPermissionsResult which login variant to resume; 123791
     * below belongs to loginFantasyFish.
     */
    private static final int REQUEST_PERMISSION_CODE = 123790;

    private static OneLoginAuth mInstance;

    private ILogger logger;
    private Activity activity;
    private IGGLoginCallback callback;
    /**
     * Bundle of the current request; onLoginSuccess adds the token, process_id and authcode keys
     * to it before the server call.
     */
    private Bundle bundle;

    private OneLoginAuth() {
        logger = GGCoreFactory.getLogger();
    }

    public static OneLoginAuth getInstance() {

        if (mInstance == null) {
            mInstance = new OneLoginAuth();
        }
        return mInstance;
    }


    public void init(Activity activity, IGGLoginCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    protected GGLoginType getLoginType() {
        return GGLoginType.TYPE_MOBILE;
    }


    /**
     * 一键登录判断是否可以使用
     *
     * @param context
     * @return
     */
    public boolean getOneLoginAvailable(Context context) {
        return OneLoginUtil.getInstance().getNetworkType(context);
    }

    /**
     * 一键登录切换账号回调
     *
     * @param oneLoginSwitchCallback
     */
    public void setOneLoginSwitchCallback(IOneLoginSwitchCallback oneLoginSwitchCallback) {
        OneLoginUtil.getInstance().setSwitchCallback(oneLoginSwitchCallback);
    }

    /**
     * A null bundle, or missing keys, reads as false for both is_ui_login and is_switch_account.
     * This object is registered as activity-life listener and OneLoginUtil login callback, so the
     * permission result and the token result both come back here.
     */
    public void login(Bundle bundle) {
        if (null == activity) {
            return;
        }

        this.bundle = bundle;
        GGCoreFactory.getActivityManager().addActivityLifeListener(this);

        OneLoginUtil.getInstance().setOnLoginCallback(this);

        // If the permission is already granted, the token request starts at once; otherwise it
        // starts from onRequestPermissionsResult.
        if (PermissionUtil.checkPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
            OneLoginUtil.getInstance().loginAuth(activity, bundle != null ? bundle.getBoolean("is_ui_login") : false, bundle != null ? bundle.getBoolean("is_switch_account") : false);
        } else {
            activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                    REQUEST_PERMISSION_CODE);
        }
    }

    private static final int REQUEST_FANTASY_FISH_PERMISSION_CODE = 123791;
    /**
     * Initial checked state of the privacy box for loginFantasyFish, kept so the request can be
     * repeated after the permission prompt.
     */
    private boolean privateState =false;

    /**
     * Same permission-gated sequence as login, but it starts OneLoginUtil.loginFantasyFish with
     * the given privacy-box state instead of the bundle flags.
     */
    public void loginFantasyFish(Bundle bundle, boolean privateState) {
        if (null == activity) {
            return;
        }
        this.privateState= privateState;
        this.bundle = bundle;
        GGCoreFactory.getActivityManager().addActivityLifeListener(this);

        OneLoginUtil.getInstance().setOnLoginCallback(this);

        if (PermissionUtil.checkPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
            OneLoginUtil.getInstance().loginFantasyFish(activity, privateState);
        } else {
            activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                    REQUEST_FANTASY_FISH_PERMISSION_CODE);
        }
    }

    /**
     * Resumes the flow that asked, using the stored bundle or privateState. grantResults is not
     * read, so the token request goes ahead either way. Other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_CODE) {
            OneLoginUtil.getInstance().loginAuth(activity, bundle != null ? bundle.getBoolean("is_ui_login") : false,
                    bundle != null ? bundle.getBoolean("is_switch_account") : false);
        } else if (requestCode == REQUEST_FANTASY_FISH_PERMISSION_CODE) {
            OneLoginUtil.getInstance().loginFantasyFish(activity,privateState);
        }
    }

    /**
     * First stage done: the three values go to the server-side login of type LOGIN_ONELOGIN, whose
     * outcome reaches serverCallback. A null bundle is replaced so the keys can be stored.
     */
    @Override
    public void onLoginSuccess(String token, String processId, String authCode) {
        logger.logD("一键登录成功：" + token);
        if (null == activity) {
            return;
        }
        ILogin iLogin = LoginProxy.login(activity, GGCoreConstants.LOGIN_ONELOGIN, serverCallback);
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("token", token);
        bundle.putString("process_id", processId);
        bundle.putString("authcode", authCode);
        iLogin.login(bundle);
    }

    /**
     * Token-stage failures, already mapped by OneLoginUtil, go straight to the caller; with no
     * callback they are only logged.
     */
    @Override
    public void onLoginFailed(int statusCode, String desc) {
        logger.logD("一键登录失败：" + statusCode);
        if (callback == null) {
            return;
        }
        callback.onLoginFailed(statusCode, desc);
    }

    /**
     * Passes the server-stage result to the callback from init, or drops it when none was set.
     */
    private IGGLoginCallback serverCallback = new IGGLoginCallback() {
        @Override
        public void onLoginSuccess(String extra) {
            logger.logD("服务器授权成功");
            if (callback == null) {
                return;
            }
            callback.onLoginSuccess(extra);
        }

        @Override
        public void onLoginFailed(int statusCode, String desc) {
            logger.logD("服务器授权失败");
            if (callback == null) {
                return;
            }
            callback.onLoginFailed(statusCode, desc);
        }

    };


    /**
     * Only onRequestPermissionsResult is used from the lifecycle listener; these callbacks do
     * nothing.
     */
    @Override
    public void onApplicationCreate(Application app) {

    }

    @Override
    public void onCreate(Activity act) {

    }

    @Override
    public void onStart(Activity act) {

    }

    @Override
    public void onResume(Activity act) {

    }

    @Override
    public void onPause(Activity act) {

    }

    @Override
    public void onStop(Activity act) {

    }

    @Override
    public void onDestroy(Activity act) {

    }

    @Override
    public void onNewIntent(Activity act, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRestart(Activity act) {

    }
}
