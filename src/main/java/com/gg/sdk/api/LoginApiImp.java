/*
 * Routes login requests once the session manager reports the SDK as initialized; otherwise it
 * reports ERR_UnInitialization through the login callback registered with the callback manager, if
 * one is set. login picks a screen from locally stored users and app config flags, autoLogin
 * replays the first stored user's token, and loginWithoutUI validates a parameter map and
 * dispatches by its login_type. The three private helpers get an ILogin for a login type constant
 * from GGCoreFactory and pass it a Bundle of options. Errors found here are reported only through
 * the registered login callback.
 */
package com.gg.sdk.api;

import android.app.Activity;
import android.os.Bundle;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGLoginType;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.callback.IGGLoginCallback;
import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.core.utils.StringUtil;
import com.gg.sdk.db.dao.DaoFactory;
import com.gg.sdk.login.ILogin;
import com.gg.sdk.third.onelogin.OneLoginAuth;
import com.gg.sdk.ui.AutoLoginActivity;
import com.gg.sdk.ui.LoginActivity;
import com.gg.sdk.ui.LoginPwdActivity;
import com.gg.sdk.ui.QuickLoginActivity;
import com.gg.sdk.util.OneLoginUtil;
import com.gg.sdk.utils.GGCoreConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录接口实现
 * 
 */
public class LoginApiImp implements ILoginApi {
    /**
     * Chooses a login screen in priority order: saved logged-in users go to auto login, then
     * stored users with quick login enabled go to quick login, then test mode goes to the password
     * screen, then a default one-login config starts one-login, and otherwise the general login
     * screen opens.
     */
    @Override
    public void login(Activity activity) {
        if (GGCoreFactory.getSessionManager().hasInit()) {
            //test mode
            List<UserInfo> infoList;
            // Test-account mode switches both user lookups to query() and queryLoginUser() instead
            // of their WithoutAccount variants.
            boolean isTestMode = GGCoreFactory.getSessionManager().getGameConfig().isTestAccount();
            if (isTestMode) {
                infoList = DaoFactory.getFactory().getUserDao().queryLoginUser();
            } else {
                infoList = DaoFactory.getFactory().getUserDao().queryLoginUserWithoutAccount();
            }
            // A non-empty list of logged-in users skips everything else; a null list and an empty
            // list both fall through.
            if (infoList != null && infoList.size() > 0) {
                AutoLoginActivity.startAct(activity);
            } else {
                List<UserInfo> tmpInfoList;
                if (isTestMode) {
                    tmpInfoList = DaoFactory.getFactory().getUserDao().query();
                } else {
                    tmpInfoList = DaoFactory.getFactory().getUserDao().queryWithoutAccount();
                }
                // Quick login needs both a stored user and the app config flag; with either
                // missing the code moves on to the remaining screens.
                if (tmpInfoList != null && tmpInfoList.size() > 0
                        && GGCoreFactory.getSessionManager().getAppConfig().isQuickLogin()) {
                    QuickLoginActivity.startAct(activity);
                } else {
                    boolean isDefaultOauth = GGCoreFactory.getSessionManager().getAppConfig().isDefaultOauth();
                    // Test mode is checked before isDefaultOauth, so in test mode the password
                    // screen opens even when one-login is the default.
                    if (isTestMode) {
                        LoginPwdActivity.startAct(activity);
                    } else if (isDefaultOauth) {
                        OneLoginUtil.oauthLogin(activity, false);
                    } else {
                        LoginActivity.startAct(activity);
                    }
                }
            }
        } else {
            // Without a registered login callback the uninitialized case ends silently.
            IGGLoginCallback loginCallback = GGCoreFactory.getCallbackManager().getLoginCallback();
            if (loginCallback != null) {
                loginCallback.onLoginFailed(GGResultCode.ERR_UnInitialization,
                        ResourcesIDHelper.getString(activity, "sdk_domestic_not_init"));
            }
        }
    }

    /**
     * Dispatches on param's login_type by comparing it with each GGLoginType's toString value; a
     * null map, a missing key or an unmatched type returns without any callback.
     */
    @Override
    public void loginWithoutUI(Activity activity, HashMap<String,String> param) {
        if (GGCoreFactory.getSessionManager().hasInit()) {
            if (param != null) {
                String loginType = param.get("login_type");
                // QQ, guest and WeChat share one pattern: if the app config enables the type, the
                // private login helper runs with its constant, otherwise a type-specific
                // NOT_CONFIG code is reported.
                if (GGLoginType.TYPE_QQ.toString().equals(loginType)) {
                    if (GGCoreFactory.getSessionManager().getAppConfig().isUseQQ()) {
                        login(activity, GGCoreConstants.LOGIN_QQ);
                    } else {
                        IGGLoginCallback loginCallback = GGCoreFactory.getCallbackManager().getLoginCallback();
                        if (loginCallback != null) {
                            loginCallback.onLoginFailed(GGResultCode.ERR_LOGIN_QQ_NOT_CONFIG, "后台未配置qq登录");
                        }
                    }
                } else if (GGLoginType.TYPE_MOBILE.toString().equals(loginType)) {
                    String phoneNum = param.get("phonenum");
                    String smsCode = param.get("smscode");
                    IGGLoginCallback loginCallback = GGCoreFactory.getCallbackManager().getLoginCallback();
                    // Validation runs phone first, then SMS code, and each failure returns before
                    // loginMobile; the phone must be non-empty, start with 1 and be exactly 11
                    // characters, so a 10-character value starting with 1 fails with ERR_PHONE_NUM
                    // just like an empty one.
                    if (phoneNum == null || StringUtil.isTextEmpty(phoneNum)) {
                        if (loginCallback != null) {
                            loginCallback.onLoginFailed(GGResultCode.ERR_PHONE_NUM, "手机号格式错误");
                        }
                        return;
                    } else if (!phoneNum.startsWith("1") || phoneNum.length() != 11) {
                        if (loginCallback != null) {
                            loginCallback.onLoginFailed(GGResultCode.ERR_PHONE_NUM, "手机号格式错误");
                        }
                        return;
                    }
                    if (StringUtil.isTextEmpty(smsCode)) {
                        if (loginCallback != null) {
                            loginCallback.onLoginFailed(GGResultCode.ERR_VERIFY_CODE_EMPTY, "验证码为空");
                        }
                        return;
                    }
                    // The original map is forwarded, so loginMobile reads the same phonenum and
                    // smscode keys that were validated above.
                    loginMobile(activity, GGCoreConstants.LOGIN_MOBILE, param);
                } else if (GGLoginType.TYPE_GUEST.toString().equals(loginType)) {
                    if (GGCoreFactory.getSessionManager().getAppConfig().isUseGuest()) {
                        login(activity, GGCoreConstants.LOGIN_GUEST);
                    } else {
                        IGGLoginCallback loginCallback = GGCoreFactory.getCallbackManager().getLoginCallback();
                        if (loginCallback != null) {
                            loginCallback.onLoginFailed(GGResultCode.ERR_LOGIN_GUEST_NOT_CONFIG, "后台未配置游客登录");
                        }
                    }
                } else if (GGLoginType.TYPE_WECHAT.toString().equals(loginType)) {
                    if (GGCoreFactory.getSessionManager().getAppConfig().isUseWechat()) {
                        login(activity, GGCoreConstants.LOGIN_WECHAT);
                    } else {
                        IGGLoginCallback loginCallback = GGCoreFactory.getCallbackManager().getLoginCallback();
                        if (loginCallback != null) {
                            loginCallback.onLoginFailed(GGResultCode.ERR_LOGIN_WECHAT_NOT_CONFIG, "后台未配置微信登录");
                        }
                    }
                } else if (GGLoginType.TYPE_ONE_LOGIN.toString().equals(loginType)) {
                    // One-login is set up with the current login callback before login starts; the
                    // bundle marks it as neither a UI login nor an account switch.
                    if (GGCoreFactory.getSessionManager().getAppConfig().isUseOauth()) {
                        OneLoginAuth.getInstance().init(activity, GGCoreFactory.getCallbackManager().getLoginCallback());
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_ui_login", false);
                        bundle.putBoolean("is_switch_account", false);
                        OneLoginAuth.getInstance().login(bundle);
                    } else {
                        IGGLoginCallback loginCallback = GGCoreFactory.getCallbackManager().getLoginCallback();
                        if (loginCallback != null) {
                            loginCallback.onLoginFailed(GGResultCode.ERR_LOGIN_ONE_LOGIN_NOT_CONFIG, "后台未配置一键登录");
                        }
                    }
                } else if(GGLoginType.TYPE_ACCOUNT.toString().equals(loginType)) {
                    String account = param.get("account_name");
                    String password = param.get("account_password");
                    IGGLoginCallback loginCallback = GGCoreFactory.getCallbackManager().getLoginCallback();
                    // The account name is checked before the password, so with both empty only the
                    // account error is reported; both failures use ERR_Params.
                    if (StringUtil.isTextEmpty(account)) {
                        if (loginCallback != null) {
                            loginCallback.onLoginFailed(GGResultCode.ERR_Params, "账号为空");
                        }
                        return;
                    } else if (StringUtil.isTextEmpty(password)) {
                        if (loginCallback != null) {
                            loginCallback.onLoginFailed(GGResultCode.ERR_Params, "密码为空");
                        }
                        return;
                    }
                    loginAccount(activity, GGCoreConstants.LOGIN_ACCOUNT, param);
                }
            }
        } else {
            IGGLoginCallback loginCallback = GGCoreFactory.getCallbackManager().getLoginCallback();
            if (loginCallback != null) {
                loginCallback.onLoginFailed(GGResultCode.ERR_UnInitialization,
                        ResourcesIDHelper.getString(activity, "sdk_domestic_not_init"));
            }
        }
    }


    /**
     * Replays the first entry of query(), whatever the test mode, by handing its stored login type
     * and access token to the LOGIN_AUTO ILogin; an empty list or a null first entry reports
     * ERR_LoginInvalid.
     */
    @Override
    public void autoLogin(Activity activity) {
        if (GGCoreFactory.getSessionManager().hasInit()) {
                List<UserInfo> infoList = DaoFactory.getFactory().getUserDao().query();
                if (infoList != null && infoList.size() > 0 && infoList.get(0) != null) {
                    UserInfo userInfo = infoList.get(0);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("login_type", userInfo.getLoginType());
                    bundle.putString("access_token", userInfo.getAccessToken());
                    ILogin iLogin = GGCoreFactory.getLogin(activity, GGCoreConstants.LOGIN_AUTO,
                            GGCoreFactory.getCallbackManager().getLoginCallback());
                    iLogin.login(bundle);
                } else {
                IGGLoginCallback loginCallback = GGCoreFactory.getCallbackManager().getLoginCallback();
                if (loginCallback != null) {
                    loginCallback.onLoginFailed(GGResultCode.ERR_LoginInvalid, "未登录");
                }
            }
        } else {
            IGGLoginCallback loginCallback = GGCoreFactory.getCallbackManager().getLoginCallback();
            if (loginCallback != null) {
                loginCallback.onLoginFailed(GGResultCode.ERR_UnInitialization,
                        ResourcesIDHelper.getString(activity, "sdk_domestic_not_init"));
            }
        }
    }

    /**
     * Copies only account_name and account_password from the map into the bundle; if the factory
     * returns a null ILogin, nothing happens and no callback fires.
     */
    private void loginAccount(Activity activity, int loginType, Map<String, String> param) {
        ILogin iLogin = GGCoreFactory.getLogin(activity, loginType, GGCoreFactory.getCallbackManager().getLoginCallback());
        if (iLogin != null) {
            Bundle bundle = new Bundle();
            bundle.putString("account_password", param.get("account_password"));
            bundle.putString("account_name", param.get("account_name"));
            iLogin.login(bundle);
        }
    }

    /**
     * Used for QQ, guest and WeChat; the bundle carries only use_change_acc set to 0.
     */
    private void login(Activity activity, int loginType) {
        ILogin iLogin = GGCoreFactory.getLogin(activity, loginType, GGCoreFactory.getCallbackManager().getLoginCallback());
        if (iLogin != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("use_change_acc",0);
            iLogin.login(bundle);
        }
    }

    /**
     * Builds the mobile login bundle from the validated phonenum and smscode plus option 2 and
     * use_change_acc 0; like the other helpers it does nothing if the factory returns null.
     */
    private void loginMobile(Activity activity, int loginType, Map<String,String> param) {
        ILogin iLogin = GGCoreFactory.getLogin(activity, loginType, GGCoreFactory.getCallbackManager().getLoginCallback());
        if (iLogin != null) {
            Bundle bundle = new Bundle();
            bundle.putString("phonenum", param.get("phonenum"));
            bundle.putInt("option", 2);
            bundle.putString("smscode",param.get("smscode"));
            bundle.putInt("use_change_acc", 0);
            iLogin.login(bundle);
        }
    }
}
