/*
 * Implements the SDK's public game-facing API as a front that checks and routes each call. Most
 * actions register a result listener with the core callback manager and then pass the request to a
 * sub-API taken from GGSDKApiFactory or GGCoreFactory, so results come back through that listener
 * rather than as return values. The only state is lastClickTime, shared by all methods: a
 * throttled call made within 300 ms of the last recorded action fails at once with
 * ERR_OPERATION_IN_PROGRESS. After login, account switching and binding, the FCM start/stop state
 * is recomputed from the session's app config and user info, and logout and logoff call stopGame
 * once past the throttle. Device and app info getters delegate to GGDataSupport and turn any
 * exception into null.
 */
package com.gg.sdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGGameClient;
import com.gg.sdk.GGGameConfig;
import com.gg.sdk.GGLoginType;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.GGUserInfo;
import com.gg.sdk.bean.GGAppConfig;
import com.gg.sdk.bean.GGGameRoleInfo;
import com.gg.sdk.bean.GGPayment;
import com.gg.sdk.bean.GGShare;
import com.gg.sdk.bean.ServerUserInfo;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.bind.IBind;
import com.gg.sdk.callback.IGGAccountSettingCallback;
import com.gg.sdk.callback.IGGBindMobileCallback;
import com.gg.sdk.callback.IGGChangeBindCallback;
import com.gg.sdk.callback.IGGGameFinishCallback;
import com.gg.sdk.callback.IGGInitCallback;
import com.gg.sdk.callback.IGGLoginCallback;
import com.gg.sdk.callback.IGGLogoffCallback;
import com.gg.sdk.callback.IGGLogoutCallback;
import com.gg.sdk.callback.IGGOaidCallback;
import com.gg.sdk.callback.IGGPayCallback;
import com.gg.sdk.callback.IGGShareCallback;
import com.gg.sdk.callback.IGGVerifyCallback;
import com.gg.sdk.callback.IGGVerifyCodeCallback;
import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.core.utils.StringUtil;
import com.gg.sdk.db.dao.DaoFactory;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.third.onelogin.OneLoginAuth;
import com.gg.sdk.util.AppInstalledUtil;
import com.gg.sdk.util.GGSDKApiFactory;
import com.gg.sdk.utils.GGCoreConstants;
import com.gg.sdk.utils.GGDataSupport;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no session data of its own: user, config and role state live in the session manager, and
 * persistent copies go through the DAO factory.
 */
public class GGSDKApi implements IGGSDKApi {
    /**
     * Time in epoch milliseconds of the last accepted action; zero at start, so the first call
     * always passes the 300 ms check. It is shared by every throttled method, so a login at t=1000
     * makes a share at t=1200 fail (200 < 300). The pay and accountSetting methods also set it
     * without checking it.
     */
    private long lastClickTime = 0;

    /**
     * Initialises the core SDK, and on success also initialises the FCM API. The caller's
     * onSuccess runs before the FCM init, so the caller sees success even if that later step
     * throws.
     */
    @Override
    public void init(final Activity activity, GGGameConfig config, final IGGInitCallback callback) {
        // Throttle guard used by most methods: reject and report through the callback instead of
        // starting a second request; lastClickTime is left unchanged on rejection, so the 300 ms
        // window is not extended.
        if ((System.currentTimeMillis() - lastClickTime) < 300L) {
            if (callback != null) {
                callback.onFailed(GGResultCode.ERR_OPERATION_IN_PROGRESS, "operation in progress");
            }
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // The wrapper keeps the caller's callback optional; on failure only the code and message
        // are forwarded and FCM is not initialised.
        GGCoreFactory.getCoreApi().init(activity, config, new IGGInitCallback() {
            @Override
            public void onSuccess() {
                if (callback != null)
                    callback.onSuccess();

                // Config is read from the session manager only after core init succeeded, because
                // that is when app id, game id and the debug flag are taken from; the app id and
                // game id go to the FCM init.
                GGAppConfig appConfig = GGCoreFactory.getSessionManager().getAppConfig();
                GGGameConfig gameConfig = GGCoreFactory.getSessionManager().getGameConfig();
                GGSDKApiFactory.getFCMApi().init(activity, appConfig.getAppId(), appConfig.getGameId(), gameConfig.isDebug());
            }

            @Override
            public void onFailed(int code, String msg) {
                if (callback != null) {
                    callback.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * Starts the login flow with the SDK's own UI. The listener is stored in the callback manager
     * before the login starts, since the login API reports its outcome there and not through a
     * return value.
     */
    @Override
    public void login(final Activity activity, final IGGLoginCallback callback) {

        if ((System.currentTimeMillis() - lastClickTime) < 300L) {
            if (callback != null) {
                callback.onLoginFailed(GGResultCode.ERR_OPERATION_IN_PROGRESS, "operation in progress");
            }
            return;
        }
        lastClickTime = System.currentTimeMillis();
        GGCoreFactory.getCallbackManager().setLoginCallback(new IGGLoginCallback() {
            @Override
            public void onLoginSuccess(String data) {
                if (callback != null) {
                    callback.onLoginSuccess(data);
                }
                // Runs after the caller's callback, so FCM start/stop follows the newly logged-in
                // user's real-name, age and login type.
                switchFCM();
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                if (callback != null) {
                    callback.onLoginFailed(code, msg);
                }
            }
        });
        GGSDKApiFactory.getLoginApi().login(activity);
    }

    /**
     * Logs in with caller-supplied params and no UI. Success does not reach the caller directly:
     * saveUserInfo first reloads the user from the server and persists it, and only then reports
     * success with the original data string.
     */
    @Override
    public void loginWithoutUI(final Activity activity, final HashMap<String, String> params, final IGGLoginCallback callback) {
        if ((System.currentTimeMillis() - lastClickTime) < 300L) {
            if (callback != null) {
                callback.onLoginFailed(GGResultCode.ERR_OPERATION_IN_PROGRESS, "operation in progress");
            }
            return;
        }
        lastClickTime = System.currentTimeMillis();
        GGCoreFactory.getCallbackManager().setLoginCallback(new IGGLoginCallback() {
            @Override
            public void onLoginSuccess(String data) {
                // Replaces rather than forwards the success, so a failure of the follow-up
                // user-info request turns into onLoginFailed even though the login itself
                // succeeded.
                saveUserInfo(activity, callback, data);
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                if (callback != null) {
                    callback.onLoginFailed(code, msg);
                }
            }
        });
        GGSDKApiFactory.getLoginApi().loginWithoutUI(activity, params);
    }

    /**
     * Logs in again with the cached account. On success the session user is marked logged in
     * (state 1) and saved before the caller is told, so currentUserInfo returns it from then on.
     */
    @Override
    public void autoLogin(final Activity activity, final IGGLoginCallback callback) {
        if ((System.currentTimeMillis() - lastClickTime) < 300L) {
            if (callback != null) {
                callback.onLoginFailed(GGResultCode.ERR_OPERATION_IN_PROGRESS, "operation in progress");
            }
            return;
        }
        lastClickTime = System.currentTimeMillis();
        GGCoreFactory.getCallbackManager().setLoginCallback(new IGGLoginCallback() {
            @Override
            public void onLoginSuccess(String token) {
                // State 1 is the value currentUserInfo checks for; without this update the session
                // would hold the user but report nobody logged in.
                UserInfo userInfo = GGCoreFactory.getSessionManager().getUserInfo();
                userInfo.setLoginState(1);
                DaoFactory.getFactory().getUserDao().update(userInfo);
                if (callback != null) {
                    callback.onLoginSuccess(token);
                }
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                if (callback != null) {
                    // Only three result codes get their message replaced with a fixed Chinese
                    // text; every other code passes its original message through. With no caller
                    // callback nothing is reported.
                    switch (code) {
                        case GGResultCode.ERR_Network: {
                            msg = "网络异常";
                            break;
                        }
                        case GGResultCode.ERR_APP_NOT_PUBLISH: {
                            msg = "应用未发布";
                            break;
                        }
                        case GGResultCode.ERR_APP_OFFLINE: {
                            msg = "应用未上线";
                            break;
                        }
                    }
                    callback.onLoginFailed(code, msg);
                }
            }
        });
        GGSDKApiFactory.getLoginApi().autoLogin(activity);
    }

    /**
     * Logs the user out. The "user_logout" event is committed before the core logout so it is
     * recorded while the session still holds the user.
     */
    @Override
    public void logout(final Activity activity, final IGGLogoutCallback callback) {
        if ((System.currentTimeMillis() - lastClickTime) < 300L) {
            if (callback != null) {
                callback.onLogoutFailed(GGResultCode.ERR_OPERATION_IN_PROGRESS, "operation in progress");
            }
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // 用户登出
        GGCoreFactory.getDataLog().commitSDKEvent("user_logout", null);
        // The callback goes straight to the core logout, and stopGame is then called without
        // waiting for or depending on that result.
        GGCoreFactory.getCoreApi().logout(activity, callback);
        //FCM停止游戏
        GGSDKApiFactory.getFCMApi().stopGame();
    }

    /**
     * Deletes or closes the account through the core API; like logout, it is throttled and then
     * calls stopGame whatever the outcome reported to the callback.
     */
    @Override
    public void logoff(final Activity activity, final IGGLogoffCallback callback) {
        if ((System.currentTimeMillis() - lastClickTime) < 300L) {
            if (callback != null) {
                callback.onLogoffFailed(GGResultCode.ERR_OPERATION_IN_PROGRESS, "operation in progress");
            }
            return;
        }
        lastClickTime = System.currentTimeMillis();
        GGCoreFactory.getCoreApi().logoff(activity, callback);
        //FCM停止游戏
        GGSDKApiFactory.getFCMApi().stopGame();
    }

    /**
     * Only stores the role in the session manager; nothing is sent from here and the call is not
     * throttled.
     */
    @Override
    public void setGameRole(Activity activity, GGGameRoleInfo gameRoleInfo) {
        GGCoreFactory.getSessionManager().setGameRoleInfo(gameRoleInfo);
    }

    /**
     * Real-name verification: the callback is registered first and the verify API reports through
     * it. A throttled call reports failure with an empty third argument.
     */
    @Override
    public void verify(final Activity activity, String idCard, String realName, final IGGVerifyCallback callback) {
        if ((System.currentTimeMillis() - lastClickTime) < 300L) {
            if (callback != null) {
                callback.verifyFailed(GGResultCode.ERR_OPERATION_IN_PROGRESS, "operation in progress", "");
            }
            return;
        }
        lastClickTime = System.currentTimeMillis();
        GGCoreFactory.getCallbackManager().setVerifyCallback(callback);
        GGSDKApiFactory.getVerifyApi().verify(activity, idCard, realName);
    }

    /**
     * Fetches the stored verification state through the same verify callback slot as verify, so a
     * later verify or getVerifyInfo call replaces the listener registered here.
     */
    @Override
    public void getVerifyInfo(Activity activity, final IGGVerifyCallback callback) {
        if ((System.currentTimeMillis() - lastClickTime) < 300L) {
            if (callback != null) {
                callback.verifyFailed(GGResultCode.ERR_OPERATION_IN_PROGRESS, "operation in progress", "");
            }
            return;
        }
        lastClickTime = System.currentTimeMillis();
        GGCoreFactory.getCallbackManager().setVerifyCallback(callback);
        GGSDKApiFactory.getVerifyApi().getVerifyInfo(activity);
    }

    /**
     * Requests an SMS code for the given mobile; the result comes back through the verify-code
     * callback registered here.
     */
    @Override
    public void getVerifyCode(Activity activity, String mobile, final IGGVerifyCodeCallback callback) {
        if ((System.currentTimeMillis() - lastClickTime) < 300L) {
            if (callback != null) {
                callback.getVerifyCodeFailed(GGResultCode.ERR_OPERATION_IN_PROGRESS, "operation in progress");
            }
            return;
        }
        lastClickTime = System.currentTimeMillis();
        GGCoreFactory.getCallbackManager().setVerifyCodeCallback(callback);
        GGSDKApiFactory.getVerifyApi().getVerifyCode(activity, mobile);
    }

    /**
     * Binds a mobile number to the logged-in account. Checks run in a fixed order and the first
     * failure returns: throttle, SDK init, logged-in user, non-empty mobile, mobile format,
     * non-empty SMS code; only then is the bind started.
     */
    @Override
    public void bindMobile(final Activity activity, final String mobile, final String smsCode, final IGGBindMobileCallback callback) {
        if ((System.currentTimeMillis() - lastClickTime) < 300L) {
            if (callback != null) {
                callback.bindFailed(GGResultCode.ERR_OPERATION_IN_PROGRESS, "operation in progress");
            }
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // lastClickTime was already updated above, so a call rejected by any check below still
        // blocks the next throttled call for 300 ms.
        if (!GGCoreFactory.getSessionManager().hasInit()) {
            if (callback != null)
                callback.bindFailed(GGResultCode.ERR_UnInitialization, ResourcesIDHelper.getString(activity, "sdk_domestic_not_init"));
            return;
        }
        // Login is checked through the game client's current user; a null user means nobody is
        // logged in and the bind is refused.
        GGUserInfo user = GGGameClient.getInstance().currentUserInfo(activity);
        if (user == null) {
            if (callback != null)
                callback.bindFailed(GGResultCode.ERR_LoginInvalid, "未登录");
            return;
        }
        if (StringUtil.isTextEmpty(mobile)) {
            if (callback != null)
                callback.bindFailed(GGResultCode.ERR_PHONE_NUM, ResourcesIDHelper.getString(activity, "com_gg_sdk_plz_input_mobile_tips"));
            return;
        }
        // The format rule is only a leading "1" and exactly 11 characters: "13800000000" passes,
        // "23800000000" or a 10-digit number fails. Other characters are not checked here.
        if (!mobile.startsWith("1") || mobile.length() != 11) {
            if (callback != null)
                callback.bindFailed(GGResultCode.ERR_PHONE_NUM, ResourcesIDHelper.getString(activity, "com_gg_sdk_plz_input_mobile_error"));
            return;
        }
        if (StringUtil.isTextEmpty(smsCode)) {
            if (callback != null)
                callback.bindFailed(GGResultCode.ERR_VERIFY_CODE_EMPTY, ResourcesIDHelper.getString(activity, "com_gg_sdk_plz_input_sms_code_tips"));
            return;
        }
        // The bind object is built for the mobile login type, and this listener is where its
        // outcome arrives; onSwitchAccountSuccess is left empty as a bind does not switch
        // accounts.
        IBind bind = GGCoreFactory.getBind(activity, GGCoreConstants.LOGIN_MOBILE, new IGGAccountSettingCallback() {
            @Override
            public void onBindAccountSuccess(GGLoginType loginType) {
                // Only a mobile-type result is handled; any other login type reaches neither
                // success nor failure on the caller's callback.
                if (GGLoginType.TYPE_MOBILE == loginType) {
                    // After a successful bind the full user record is fetched from the server so
                    // the session and database hold the server's view, including the new mobile.
                    RequestFactory.getRequestProxy().getUserInfoRequest().getUserInfo(new IRequestCallback<ServerUserInfo>() {
                        @Override
                        public void onSuccess(ServerUserInfo serverUserInfo) {
                            UserInfo userInfo = GGCoreFactory.getSessionManager().getUserInfo();
                            serverUserInfo.toUserInfo(userInfo);
                            DaoFactory.getFactory().getUserDao().update(userInfo);
                            GGCoreFactory.getSessionManager().setUserInfo(userInfo);
                            if (callback != null) {
                                callback.bindSuccess("绑定成功");
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg, String extra) {
                            // Even when the user-info fetch fails, the bind itself succeeded: the
                            // mobile is written into the local user record and success is still
                            // reported, and the fetch failure is only logged.
                            UserInfo userInfo = GGCoreFactory.getSessionManager().getUserInfo();
                            userInfo.setMobile(mobile);
                            DaoFactory.getFactory().getUserDao().update(userInfo);
                            GGCoreFactory.getSessionManager().setUserInfo(userInfo);
                            if (callback != null) {
                                callback.bindSuccess("绑定成功");
                            }
                            // 上报获取用户信息失败
                            GGCoreFactory.getDataLog().commitSDKLog("/get3info/getuserinfo", code, msg);
                        }
                    });
                }
            }

            // Required by the interface; a mobile bind produces no account switch, so nothing is
            // done.
            @Override
            public void onSwitchAccountSuccess(String token) {

            }

            @Override
            public void onFailed(int code, String msg) {
                if (callback != null) {
                    callback.bindFailed(code, msg);
                }
            }
        });
        // If getBind returns null, no request is made and the callback receives neither success
        // nor failure.
        if (bind != null) {
            Bundle bindParams = new Bundle();
            bindParams.putString("phonenum", mobile);
            // The bundle keys and the option value 2 are what the bind implementation reads; the
            // phone number and SMS code go through unchanged.
            bindParams.putInt("option", 2);
            bindParams.putString("smscode", smsCode);
            bind.bind(bindParams);
        }
    }

    /**
     * Changes the bound mobile in steps; the step value is passed through unchanged to the
     * change-bind API, which reports through the callback registered here.
     */
    @Override
    public void changeBind(Activity activity, String oldMobile, String newMobile, String smsCode, int step, IGGChangeBindCallback callback) {
        if ((System.currentTimeMillis() - lastClickTime) < 300L) {
            if (callback != null) {
                callback.changeBindFailed(GGResultCode.ERR_OPERATION_IN_PROGRESS, "operation in progress");
            }
            return;
        }
        lastClickTime = System.currentTimeMillis();
        GGCoreFactory.getCallbackManager().setChangeBindCallback(callback);
        GGSDKApiFactory.getChangeBindApi().changeBind(activity, oldMobile, newMobile, smsCode, step);
    }

    /**
     * Follow-up to a UI-less login: fetches the server user record, replaces the current account
     * with it, persists it, and only then reports success with data. On failure the login is
     * reported as failed.
     */
    private void saveUserInfo(final Activity activity, final IGGLoginCallback callback, final String data) {
        RequestFactory.getRequestProxy().getUserInfoRequest().getUserInfo(new IRequestCallback<ServerUserInfo>() {
            @Override
            public void onSuccess(ServerUserInfo serverUserInfo) {
                UserInfo userInfo = GGCoreFactory.getSessionManager().getUserInfo();
                // 先退出当前账号
                GGCoreFactory.getCoreApi().logout(activity, null);
                serverUserInfo.toUserInfo(userInfo);
                userInfo.setLoginState(1);
                // Bind-platform rows for this openId are deleted first and then one row is
                // inserted per bound type, so the table matches the server list without
                // duplicates; an empty list leaves no rows.
                DaoFactory.getFactory().getBindPlatformDao().delete(userInfo.getOpenId());
                for (GGLoginType type : userInfo.getBindPlatform()) {
                    DaoFactory.getFactory().getBindPlatformDao().insert(userInfo.getOpenId(), type);
                }
                DaoFactory.getFactory().getUserDao().update(userInfo);
                GGCoreFactory.getSessionManager().setUserInfo(userInfo);
                if (callback != null) {
                    callback.onLoginSuccess(data);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg, String extra) {
                int code;
                // Only the network error code is mapped to ERR_Network; any other failure becomes
                // ERR_SERVER. The log keeps the original code, and the caller receives the mapped
                // code with the original message.
                if (errorCode == GGCoreConstants.HTTP_NETWORK_ERROR) {
                    code = GGResultCode.ERR_Network;
                } else {
                    code = GGResultCode.ERR_SERVER;
                }
                GGCoreFactory.getDataLog().commitSDKLog("/get3info/getuserinfo", errorCode, errorMsg);
                if (callback != null) {
                    callback.onLoginFailed(code, errorMsg);
                }
            }
        });
    }

    /**
     * Recomputes FCM state after login, bind or account switch; does nothing when FCM is off in
     * the app config.
     */
    private void switchFCM(){
        // FCM登录游戏
        GGAppConfig appConfig = GGCoreFactory.getSessionManager().getAppConfig();
        UserInfo userInfo = GGCoreFactory.getSessionManager().getUserInfo();
        if (appConfig.isOpenFCM()) {
            // Since && binds tighter than ||, this reads (realName == 1 and age < 18) or guest
            // login: a guest of age 30 still gets startGame, while a real-named user of age 17
            // with any login type gets startGame too.
            if (userInfo.getRealName() == 1
                    && userInfo.getAge() < 18 || userInfo.getLoginType() == GGLoginType.TYPE_GUEST) {
                //实名未成年或游客登录，则调用startGame
                GGSDKApiFactory.getFCMApi().startGame();
            } else {
                //其他情况调用stopGame
                GGSDKApiFactory.getFCMApi().stopGame();
            }
        }
    }

    /**
     * Opens the account settings screen. lastClickTime is set without a throttle check, so
     * throttled calls in the next 300 ms are rejected. Bind and account-switch successes both
     * re-run switchFCM after the caller is notified.
     */
    @Override
    public void accountSetting(Activity activity, IGGAccountSettingCallback callback) {
        // 记录打开用户中心的时间
        lastClickTime = System.currentTimeMillis();
        // Failures are forwarded only; FCM state is left as it was.
        GGCoreFactory.getCallbackManager().setAccountSettingCallback(new IGGAccountSettingCallback() {
            @Override
            public void onBindAccountSuccess(GGLoginType loginType) {
                if(callback != null){
                    callback.onBindAccountSuccess(loginType);
                }
                switchFCM();
            }

            @Override
            public void onSwitchAccountSuccess(String token) {
                if(callback != null){
                    callback.onSwitchAccountSuccess(token);
                }
                switchFCM();
            }

            @Override
            public void onFailed(int code, String msg) {
                if(callback != null){
                    callback.onFailed(code, msg);
                }
            }
        });
        GGSDKApiFactory.getAccountSetting().accountSetting(activity);
    }

    /**
     * Stores the game-finish listener in the callback manager; no action is started here.
     */
    @Override
    public void setGameFinishCallback(IGGGameFinishCallback callback) {
        GGCoreFactory.getCallbackManager().setGameFinishCallback(callback);
    }

    /**
     * Delegates to the core API; not throttled and reports nothing back.
     */
    @Override
    public void clearAccountCache(Activity activity) {
        GGCoreFactory.getCoreApi().clearAccountCache(activity);
    }


    /**
     * Returns the public user view only while the session user is marked logged in (state 1);
     * returns null when the session manager or user is missing, or the state is anything else,
     * such as after logout.
     */
    @Override
    public GGUserInfo currentUserInfo(Activity activity) {
        if (GGCoreFactory.getSessionManager() == null) return null;
        UserInfo info = GGCoreFactory.getSessionManager().getUserInfo();
        if (info != null && info.getLoginState() == 1)
            return info.getGGUserInfo();
        return null;
    }

    /**
     * Payment is not throttled but still sets lastClickTime, so a throttled call within 300 ms of
     * a pay is rejected. The result comes back through the stored pay callback.
     */
    @Override
    public void pay(Activity activity, GGPayment payment, IGGPayCallback payCallback) {
        lastClickTime = System.currentTimeMillis();
        GGCoreFactory.getCallbackManager().setPayCallback(payCallback);
        GGSDKApiFactory.getPayApi().pay(activity, payment);
    }

    /**
     * Shares content with the platform chosen in ggShare; throttled like the other actions.
     */
    @Override
    public void share(final Activity activity, GGShare ggShare, final IGGShareCallback callback) {
        if ((System.currentTimeMillis() - lastClickTime) < 300L) {
            if (callback != null) {
                callback.onShareFailed(GGResultCode.ERR_OPERATION_IN_PROGRESS, "operation in progress");
            }
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // The wrapper stored in the callback manager only forwards success and failure to the
        // caller's callback when it is not null.
        GGCoreFactory.getCallbackManager().setShareCallback(new IGGShareCallback() {
            @Override
            public void onShareSuccess(int code, String msg) {
                if (callback != null) {
                    callback.onShareSuccess(code, msg);
                }
            }

            @Override
            public void onShareFailed(int code, String msg) {
                if (callback != null) {
                    callback.onShareFailed(code, msg);
                }
            }
        });
        // The caller's callback is also passed directly to the share API, alongside the wrapper
        // stored above.
        GGSDKApiFactory.getShareApi().share(activity, ggShare, callback);
    }

    /**
     * Forwards a custom event and its two parameter maps to the third-party event reporter
     * unchanged.
     */
    @Override
    public void addEvent(String eventName, String className, Map<String, String> callbackParams, Map<String, String> partnerParams){
        GGCoreFactory.getThirdEvent().addEvent(eventName, className, callbackParams, partnerParams);
    }

    /**
     * Same as addEvent with amount, currency and order id added for purchase events.
     */
    @Override
    public void addPurchaseEvent(String eventName, String className, double amount, String currency, String orderId, Map<String, String> callbackParams, Map<String, String> partnerParams){
        GGCoreFactory.getThirdEvent().addPurchaseEvent(eventName, className, amount, currency, orderId, callbackParams, partnerParams);
    }

    /**
     * Each getter below follows this pattern: delegate to GGDataSupport and return null if it
     * throws any Exception, so callers must handle null rather than catch errors.
     */
    @Override
    public String getAppId(Context context) {
        try {
            return GGDataSupport.getAppId(context);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public String getGameId(Context context) {
        try {
            return GGDataSupport.getGameId(context);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public String getPackageName(Context context) {
        try {
            return GGDataSupport.getPackageName(context);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public String getChannelId(Context context) {
        try {
            return GGDataSupport.getChannelId(context);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public String getLanguage(Context context) {
        try {
            return GGDataSupport.getLanguage(context);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public String getOsType(Context context) {
        try {
            return GGDataSupport.getOsType();
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public String getOsVersion(Context context) {
        try {
            return GGDataSupport.getOsVersion();
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public String getGGSDKVersion(Context context) {
        try {
            return GGDataSupport.getSdkVersion(context);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public String getDeviceType(Context context) {
        try {
            return GGDataSupport.getDeviceType(context);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public String getDeviceBrand(Context context) {
        try {
            return GGDataSupport.getDeviceBrand();
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public String getDeviceModel(Context context) {
        try {
            return GGDataSupport.getDeviceModel();
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public String getAndroidId(Context context) {
        try {
            return GGDataSupport.getAndroidId(context);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public String getImei(Context context) {
        try {
            return GGDataSupport.getImei(context);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Not wrapped in try/catch, unlike the getters around it: the OAID is delivered through the
     * callback, and any exception thrown here reaches the caller.
     */
    @Override
    public void getOAID(Context context, IGGOaidCallback callback) {
        GGDataSupport.getOaid(context, callback);
    }

    @Override
    public String getADID(Context context) {
        try {
            return GGDataSupport.getADID();
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public String getAFID(Context context) {
        try {
            return GGDataSupport.getAFID(context);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public String getSimSerialNumber(Context context) {
        try {
            return GGDataSupport.getSimSerialNumber(context);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public String getMacAddress(Context context) {
        try {
            return GGDataSupport.getMacAddr();
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public String getMemory(Context context) {
        try {
            return GGDataSupport.getRAM(context);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns true only when the app with this package id is installed and sharing to it is
     * enabled in the app config; the config is read only if the app is installed, because &&
     * short-circuits.
     */
    @Override
    public boolean checkWxAppInstalled(Context context) {
        boolean isInstalled = AppInstalledUtil.isAppInstalled(context, "com.tencent.mm");
        // The app config comes from the session manager, so the result depends on the config
        // loaded by init.
        return isInstalled && GGCoreFactory.getSessionManager().getAppConfig().isUseWechatShare();
    }

    /**
     * Same rule as checkWxAppInstalled, using the dedicated availability check and the QQ share
     * flag.
     */
    @Override
    public boolean checkQQAppInstalled(Context context) {
        boolean isInstalled = AppInstalledUtil.isQQAvailable(context);
        return isInstalled && GGCoreFactory.getSessionManager().getAppConfig().isUseQQShare();
    }

    /**
     * Same rule as checkWxAppInstalled with its own package id and the Sina share flag.
     */
    @Override
    public boolean checkSinaAppInstalled(Context context) {
        boolean isInstalled = AppInstalledUtil.isAppInstalled(context, "com.sina.weibo");
        return isInstalled && GGCoreFactory.getSessionManager().getAppConfig().isUseSinaShare();
    }

    /**
     * Reports whether one-tap login can be used on this device; any exception from the check
     * yields false.
     */
    @Override
    public boolean getOneLoginAvailable(Context context) {
        try {
            return OneLoginAuth.getInstance().getOneLoginAvailable(context);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * The lifecycle methods below forward each Application or Activity event unchanged to the core
     * activity manager, which dispatches it to the SDK's modules; the host must call each one from
     * the matching callback.
     */
    @Override
    public void onApplicationCreate(Application application) {
        GGCoreFactory.getActivityManager().onApplicationCreate(application);
    }

    @Override
    public void onCreate(Activity activity) {
        GGCoreFactory.getActivityManager().onCreate(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        GGCoreFactory.getActivityManager().onNewIntent(activity, intent);
    }

    /**
     * Request and result codes are passed through unchanged so the module that started the
     * activity can match its own request code.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        GGCoreFactory.getActivityManager().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onStart(Activity activity) {
        GGCoreFactory.getActivityManager().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        GGCoreFactory.getActivityManager().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        GGCoreFactory.getActivityManager().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        GGCoreFactory.getActivityManager().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        GGCoreFactory.getActivityManager().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        GGCoreFactory.getActivityManager().onDestroy(activity);
    }

    /**
     * Forwards the permission grant results unchanged, with the request code, to the activity
     * manager.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        GGCoreFactory.getActivityManager().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

}
