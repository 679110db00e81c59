/*
 * Runs login for one screen and acts as the login handler's callback. getAuth stores the login
 * type and starts either one-click login through OneLoginAuth or a handler from the core factory;
 * both report into onLoginSuccess and onLoginFailed. Guest logins go to FCM handling at once,
 * while other types first reload the user from the server, log out, rewrite the stored bind
 * platforms and user record, and then check identity. Users who still need authentication go to
 * AuthenticationActivity; others pass through loginSuccessFinish, which chooses the welcome screen
 * or a direct callback and finishes the activity. The constructor used decides switchAccount and
 * which callback is filled.
 */
package com.gg.sdk.baselogic;

import android.app.Activity;
import android.os.Bundle;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGLoginType;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.api.ISessionManager;
import com.gg.sdk.bean.ServerUserInfo;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.callback.IGGAccountSettingCallback;
import com.gg.sdk.callback.IGGLoginCallback;
import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.db.dao.DaoFactory;
import com.gg.sdk.login.ILogin;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.third.onelogin.OneLoginAuth;
import com.gg.sdk.ui.AuthenticationActivity;
import com.gg.sdk.ui.LoginPwdActivity;
import com.gg.sdk.ui.SwitchPwdActivity;
import com.gg.sdk.ui.WelcomeGameActivity;
import com.gg.sdk.ui.fcm.LoginMobileTipsActivity;
import com.gg.sdk.ui.view.ILoginView;
import com.gg.sdk.utils.GGCoreConstants;
import com.gg.sdk.utils.ILogger;

/**
 * 登录业务逻辑层
 */

public class LoginViewLogic implements IGGLoginCallback {

    private Activity activity;
    private ILoginView loginView;
    /**
     * Set only by the in-game login constructor; it stays null when switching account.
     */
    private IGGLoginCallback realCallback;
    /**
     * Set only by the switch-account constructor and handed on to WelcomeGameActivity.
     */
    private IGGAccountSettingCallback accountSettingCallback;
    private ILogger logger;

    //1:切换账号；0：游戏内登录
    private int switchAccount;
    /**
     * Set by getAuth and read by onLoginSuccess and fcmCheck to tell guest logins apart.
     */
    private int loginType;

    /**
     * In-game login: switchAccount is 0 and accountSettingCallback stays null.
     */
    public LoginViewLogic(Activity activity, ILoginView loginView, IGGLoginCallback callback) {
        this.loginView = loginView;
        this.activity = activity;
        this.realCallback = callback;
        this.switchAccount = 0;
        this.logger = GGCoreFactory.getLogger();
    }

    /**
     * Account switch: switchAccount is 1 and realCallback stays null.
     */
    public LoginViewLogic(Activity activity, ILoginView loginView, IGGAccountSettingCallback callback) {
        this.loginView = loginView;
        this.activity = activity;
        accountSettingCallback = callback;
        this.switchAccount = 1;
        this.logger = GGCoreFactory.getLogger();
    }

    @Override
    public void onLoginSuccess(final String resultMsg) {
        // A result that comes after destroy has no screen left to finish, and is dropped.
        if (activity == null) return;
        final UserInfo userInfo = GGCoreFactory.getSessionManager().getUserInfo();
        if (loginType == GGCoreConstants.LOGIN_GUEST) {
            if (fcmCheck()) return;

            loginView.hideProgress();
            boolean hasFcm = GGCoreFactory.getSessionManager().getAppConfig().isOpenFCM();
            // With FCM on, guests go to LoginMobileTipsActivity with the result message instead of
            // finishing the login here.
            if (hasFcm) {
                LoginMobileTipsActivity.startAct(activity, userInfo, resultMsg);
                loginView.removeCallback();
                activity.finish();
            } else {
                loginSuccessFinish(userInfo, resultMsg);
            }
        } else {
            // Non-guest logins reload the full user record from the server before any navigation.
            RequestFactory.getRequestProxy().getUserInfoRequest().getUserInfo(new IRequestCallback<ServerUserInfo>() {
                @Override
                public void onSuccess(ServerUserInfo result) {
                    if (activity == null) return;
                    // This is the session's current object, taken before logout and updated in
                    // place with the server fields.
                    UserInfo newUserInfo = GGCoreFactory.getSessionManager().getUserInfo();
                    //先退出当前登录
                    GGCoreFactory.getCoreApi().logout(activity,null);
                    result.toUserInfo(newUserInfo);
                    newUserInfo.setLoginState(1);//手动设置登录状态
                    // Deleting all rows for the open id and inserting each platform again makes
                    // the stored list match the server's; an empty list leaves no rows.
                    DaoFactory.getFactory().getBindPlatformDao().delete(newUserInfo.getOpenId());
                    for (GGLoginType ggLoginType : newUserInfo.getBindPlatform()) {
                        DaoFactory.getFactory().getBindPlatformDao().insert(newUserInfo.getOpenId(), ggLoginType);
                    }
                    DaoFactory.getFactory().getUserDao().update(newUserInfo);
                    GGCoreFactory.getSessionManager().setUserInfo(newUserInfo);
                    // Runs after the session is updated, so it reads the fresh realName.
                    if (fcmCheck()) return;
                    loginSuccessFinish(newUserInfo, resultMsg);
                }

                @Override
                public void onFailed(int errno, String errmsg, String reqId) {
                    if (loginView == null) return;
                    loginView.hideProgress();
                    // A network error maps to ERR_Network and any other code to ERR_SERVER before
                    // the shared toast mapping.
                    int failType = errno == GGCoreConstants.HTTP_NETWORK_ERROR ? GGResultCode.ERR_Network : GGResultCode.ERR_SERVER;
                    onLoginFailedI(failType);
                    GGCoreFactory.getDataLog().commitSDKLog("/get3info/getuserinfo", errno, errmsg);
                }
            });
        }
    }

    /**
     * Returns true when it has started authentication and finished this activity, so callers must
     * stop there.
     */
    private boolean fcmCheck() {
        ISessionManager sessionManager = GGCoreFactory.getSessionManager();
        boolean hasFcm = sessionManager.getAppConfig().isOpenFCM();//判断是否有认证功能
        UserInfo userInfo = sessionManager.getUserInfo();
        //登录类型2不在此处做认证
        if (hasFcm && this.loginType != GGCoreConstants.LOGIN_GUEST && userInfo.getRealName() != 1) {
            // The mode passed is 4 when switching account and 0 otherwise; for example
            // switchAccount 1 with realName 2 starts mode 4 and closes this screen.
            AuthenticationActivity.startAct(activity, switchAccount != 0 ? 4 : 0, userInfo);
            loginView.removeCallback();
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * Each of the three paths detaches the view callback and finishes the activity; they differ
     * only in where the user goes next.
     */
    private void loginSuccessFinish(UserInfo userInfo, String resultMsg) {
        if (switchAccount == 1) {//切换账号
            WelcomeGameActivity.startAct(activity, userInfo, accountSettingCallback);
            loginView.removeCallback();
            activity.finish();

        } else if (userInfo.getFirstLogin() == 1) {
            // A first login (getFirstLogin 1) skips the welcome screen and reports straight to the
            // login callback.
            if (realCallback != null) {
                realCallback.onLoginSuccess(resultMsg);
            }
            loginView.removeCallback();
            activity.finish();
        } else {
            // Returning in-game users see the welcome screen, which gets the login callback.
            WelcomeGameActivity.startAct(activity, userInfo, realCallback);
            loginView.removeCallback();
            activity.finish();
        }
    }

    @Override
    public void onLoginFailed(int errno, String errMsg) {
        // Once destroy has nulled the view, a late failure is ignored.
        if (loginView == null) return;
        loginView.hideProgress();
        logger.logE("登录失败：" + errno + "---" + errMsg);
        onLoginFailedI(errno);

    }

    public void getAuth(int type) {
        loginType = type;
        // One-click login registers its own callback first; success is sent back into this
        // object's onLoginSuccess.
        if (type == GGCoreConstants.LOGIN_ONELOGIN) {//一键登录
            loginView.showProgress();
            OneLoginAuth.getInstance().init(activity, new IGGLoginCallback() {
                @Override
                public void onLoginSuccess(String resultMsg) {
                    LoginViewLogic.this.onLoginSuccess(resultMsg);
                }

                @Override
                public void onLoginFailed(int errno, String errMsg) {
                    if (loginView == null) return;
                    loginView.hideProgress();
                    logger.logE("登录失败：" + errno + "---" + errMsg);
                    switch (errno) {
                        // These two codes close the progress with no toast and no fallback screen.
                        case -20301:
                        case -20302:
                            break;
                        default:
                            loginView.showToast("一键登录失败");
                            // Test accounts fall back to a password screen, the login one for
                            // in-game use or the switch one with the current user.
                            if (GGCoreFactory.getSessionManager().getGameConfig().isTestAccount()) {
                                if (switchAccount == 0) {
                                    LoginPwdActivity.startAct(activity);
                                } else {
                                    SwitchPwdActivity.startAct(activity,
                                            GGCoreFactory.getSessionManager().getUserInfo());

                                }
                                activity.finish();
                            }
                    }
                }
            });
            Bundle args = new Bundle();
            args.putBoolean("is_ui_login", true);//是否采用UI登录模式
            // The switch flag is true only when the hosting activity's class name equals
            // SwitchMobileActivity.
            args.putBoolean("is_switch_account", activity.getClass().getName().equals("com.gg.sdk.ui.SwitchMobileActivity"));//是否是切换账号
            OneLoginAuth.getInstance().login(args);
        } else {
            ILogin login = GGCoreFactory.getLogin(activity, type, this);
            if (login != null) {
                    loginView.showProgress();
                    Bundle bundle = new Bundle();
                    // Passes switchAccount, 0 or 1, so the handler knows whether this is an
                    // account switch.
                    bundle.putInt("use_change_acc", switchAccount);
                    login.login(bundle);
            } else {
                loginView.showToast(type+"登录");
            }
        }
    }

    /**
     * Shared by onLoginFailed and the user-info failure path; cancel shows nothing and any
     * unlisted code shows the generic login-failed text.
     */
    public void onLoginFailedI(int errno){
        switch (errno) {
            case GGResultCode.ERR_Network:
                loginView.showToast(ResourcesIDHelper.getString(activity, "com_gg_sdk_network_error"));
                break;
            case GGResultCode.ERR_APP_NOT_PUBLISH:/*未上架*/
                loginView.showToast(ResourcesIDHelper.getString(activity, "com_gg_sdk_app_not_publish"));
                break;
            case GGResultCode.ERR_Cancel:

                break;
            case GGResultCode.ERR_APP_OFFLINE:/*下架*/
                loginView.showToast(ResourcesIDHelper.getString(activity, "com_gg_sdk_app_offline"));
                break;
            case GGResultCode.ERR_WECHAT_NOT_INSTALL:
                loginView.showToast(ResourcesIDHelper.getString(activity, "com_gg_sdk_wechat_not_install"));
                break;
            case GGResultCode.ERR_LoginAccountNotExist:
                loginView.showToast(ResourcesIDHelper.getString(activity, "com_gg_sdk_account_not_exist"));
                break;
            case GGResultCode.ERR_LoginAccountPassword:
                loginView.showToast(ResourcesIDHelper.getString(activity, "com_gg_sdk_password_error"));
                break;
            case GGResultCode.ERR_LoginSendSMSCodeFailed:
                loginView.showToast(ResourcesIDHelper.getString(activity, "com_gg_sdk_sms_code_send_error"));
                break;
            case GGResultCode.ERR_LoginSMSCodeError:
                loginView.showToast(ResourcesIDHelper.getString(activity, "com_gg_sdk_sms_code_error"));
                break;
            case GGResultCode.ERR_LoginSMSCodeInvalid:
                loginView.showToast(ResourcesIDHelper.getString(activity, "com_gg_sdk_sms_code_invalid"));
                break;
            case GGResultCode.ERR_LoginBanned:
                loginView.showToast(ResourcesIDHelper.getString(activity, "com_gg_sdk_account_banned"));
                break;
            case GGResultCode.ERR_LoginTencent:
                loginView.showToast(ResourcesIDHelper.getString(activity, "com_gg_sdk_qq_login_failed"));
                break;
            case GGResultCode.ERR_LoginWechat:
                loginView.showToast(ResourcesIDHelper.getString(activity, "com_gg_sdk_wechat_login_failed"));
                break;
            case GGResultCode.ERR_SIM_NETWORK:
                loginView.showToast(ResourcesIDHelper.getString(activity, "com_gg_sdk_one_login_sim_error_or_network_error"));
                break;
            case GGResultCode.ERR_LoginOneLogin:
                loginView.showToast(ResourcesIDHelper.getString(activity, "com_gg_sdk_one_login_failed"));
                break;
            default:
                loginView.showToast(ResourcesIDHelper.getString(activity, "com_gg_sdk_login_failed"));
                break;
        }
    }

    /**
     * Drops view, activity and both callbacks. loginType and switchAccount are kept. A login or
     * user-info result that comes later is dropped.
     */
    public void destroy() {
        loginView = null;
        activity = null;
        realCallback = null;
        accountSettingCallback = null;
    }
}
