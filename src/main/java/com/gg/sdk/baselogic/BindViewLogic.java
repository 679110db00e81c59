/*
 * Runs an account-binding flow for one screen and acts as the bind handler's callback. getAuth
 * picks a bind handler from the core factory by type and shows progress. On success, QQ and WeChat
 * binds first refresh the session user from the server. Then, if the app config turns FCM on, the
 * server is asked for the user's identity status: a confirmed user, or any app with FCM off, ends
 * in fcmFinish, and an unconfirmed one is sent to AuthenticationActivity. Failures map error codes
 * to toasts, and login-invalid clears the session and closes the view.
 */
package com.gg.sdk.baselogic;

import android.app.Activity;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGLoginType;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.bean.ServerUserInfo;
import com.gg.sdk.bean.UserIDInfo;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.bind.IBind;
import com.gg.sdk.callback.IGGAccountSettingCallback;
import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.db.dao.DaoFactory;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.ui.AuthenticationActivity;
import com.gg.sdk.ui.view.IBindView;
import com.gg.sdk.utils.GGCoreConstants;
import com.gg.sdk.utils.ILogger;

/**
 * 绑定业务逻辑层
 */

public class BindViewLogic implements IGGAccountSettingCallback {

    private Activity activity;
    private IBindView bindView;
    /**
     * Outer callback that gets the final bind result; it is nulled after a login-invalid error or
     * destroy, so every use checks for null first.
     */
    private IGGAccountSettingCallback realCallback;
    private ILogger logger;
    /**
     * Set by getAuth and read in onBindAccountSuccess to decide whether the user record is
     * refreshed; it stays 0 until getAuth runs.
     */
    private int bindType;

    public BindViewLogic(Activity activity, IBindView bindView, IGGAccountSettingCallback callback) {
        this.bindView = bindView;
        this.activity = activity;
        this.realCallback = callback;
        this.logger = GGCoreFactory.getLogger();
    }

    /**
     * Must run before the bind callbacks fire, because it records the type that
     * onBindAccountSuccess checks.
     */
    public void getAuth(int type) {
        bindType = type;
        IBind bind = GGCoreFactory.getBind(activity, type, this);
        if (bind != null) {
            bindView.showProgress();
            // Null is passed as the argument; the outcome comes back through this object's
            // onBindAccountSuccess or onFailed.
            bind.bind(null);
        } else {
            bindView.showToast(type + "登录");
        }
    }

    @Override
    public void onBindAccountSuccess(final GGLoginType loginType) {
        // Both branches of the refresh request end in onBindSuccessFinish, so a failed refresh
        // still completes the bind with the cached user info.
        if (bindType == GGCoreConstants.LOGIN_QQ || bindType == GGCoreConstants.LOGIN_WECHAT) {//重新拉取用户信息
            RequestFactory.getRequestProxy().getUserInfoRequest().getUserInfo(new IRequestCallback<ServerUserInfo>() {
                @Override
                public void onSuccess(ServerUserInfo result) {
                    UserInfo userInfo = GGCoreFactory.getSessionManager().getUserInfo();
                    // The server fields are written into the session's current UserInfo object,
                    // which is then persisted and stored back in the session.
                    result.toUserInfo(userInfo);
                    DaoFactory.getFactory().getUserDao().update(userInfo);
                    GGCoreFactory.getSessionManager().setUserInfo(userInfo);
                    onBindSuccessFinish(loginType);
                }

                @Override
                public void onFailed(int errno, String errmsg, String reqId) {
                    onBindSuccessFinish(loginType);
                    // The request path and error are logged only after the flow has moved on.
                    GGCoreFactory.getDataLog().commitSDKLog("/get3info/getuserinfo", errno, errmsg);
                }
            });

        } else {
            onBindSuccessFinish(loginType);
        }
    }

    private void onBindSuccessFinish(GGLoginType resultType) {
        // With FCM off the identity check is skipped and success is reported at once.
        boolean hasFCM = GGCoreFactory.getSessionManager().getAppConfig().isOpenFCM();
        if (hasFCM) {
            UserInfo userInfo = GGCoreFactory.getSessionManager().getUserInfo();
            //绑定成功之后，绑定的账号信息可能会有变
            getIdent(userInfo, resultType);
        } else {
            fcmFinish(resultType);
        }
    }

    @Override
    public void onFailed(int errno, String errMsg) {
        // Progress is hidden for every code, including cancel, which shows no message.
        bindView.hideProgress();
        switch (errno) {
            case GGResultCode.ERR_Network:
                bindView.showToast(ResourcesIDHelper.getString(activity, "com_gg_sdk_network_error"));
                break;
            case GGResultCode.ERR_Cancel:
                break;
            case GGResultCode.ERR_WECHAT_NOT_INSTALL:
                bindView.showToast(ResourcesIDHelper.getString(activity, "com_gg_sdk_wechat_not_install"));
                break;
            case GGResultCode.ERR_ReBind:
                bindView.showToast(ResourcesIDHelper.getString(activity, "com_gg_sdk_account_rebind"));
                break;
            case GGResultCode.ERR_LoginSendSMSCodeFailed:
                bindView.showToast(ResourcesIDHelper.getString(activity, "com_gg_sdk_sms_code_send_error"));
                break;
            case GGResultCode.ERR_LoginSMSCodeError:
                bindView.showToast(ResourcesIDHelper.getString(activity, "com_gg_sdk_sms_code_error"));
                break;
            case GGResultCode.ERR_LoginSMSCodeInvalid:
                bindView.showToast(ResourcesIDHelper.getString(activity, "com_gg_sdk_sms_code_invalid"));
                break;
            case GGResultCode.ERR_LoginTencent:
                bindView.showToast(ResourcesIDHelper.getString(activity, "com_gg_sdk_qq_login_failed"));
                break;
            case GGResultCode.ERR_LoginWechat:
                bindView.showToast(ResourcesIDHelper.getString(activity, "com_gg_sdk_wechat_login_failed"));
                break;
            case GGResultCode.ERR_LoginInvalid:
                // The session user is cleared and the outer callback is told once; it is then
                // nulled so no later result is forwarded before the view is closed.
                GGCoreFactory.getSessionManager().setUserInfo(null);
                if (realCallback != null) {
                    realCallback.onFailed(GGResultCode.ERR_LoginInvalid, ResourcesIDHelper.getString(activity, "com_gg_sdk_login_invalid_plz_login_again"));
                }
                realCallback = null;
                bindView.removeCallback();
                bindView.destroy();
                break;
            default:
                bindView.showToast(ResourcesIDHelper.getString(activity, "com_gg_sdk_bind_failed"));
                break;
        }
    }

    /**
     * Drops view, activity and callback; bindType is kept.
     */
    public void destroy() {
        bindView = null;
        activity = null;
        realCallback = null;
    }

    @Override
    public void onSwitchAccountSuccess(String token) {

    }

    private void getIdent(final UserInfo newUserInfo, final GGLoginType resultType) {
        //判断是否已经被认证过
        bindView.showProgress();
        // Asks the server for the identity status of this app id and the user's open id.
        RequestFactory.getRequestProxy().getIdentRequest().getIdent(
                GGCoreFactory.getSessionManager().getAppConfig().getAppId(),//appid
                newUserInfo.getOpenId(),//openid
                new IRequestCallback<UserIDInfo>() {
                    @Override
                    public void onSuccess(UserIDInfo result) {
                        newUserInfo.setAge(result.getAge());
                        newUserInfo.setCertId(result.getCertId());
                        // Status 1 or 2 becomes realName 1; any other status, such as 0 or 3,
                        // becomes 2 and sends the user to authentication below.
                        newUserInfo.setRealName(result.getStatus() == 1 ? 1 : (result.getStatus() == 2 ? 1 : 2));
                        DaoFactory.getFactory().getUserDao().update(newUserInfo);
                        GGCoreFactory.getSessionManager().setUserInfo(newUserInfo);
                        if (newUserInfo.getRealName() == 1) {
                            fcmFinish(resultType);
                        } else {
                            AuthenticationActivity.startAct(activity, resultType, newUserInfo);
                            //必须要删除回调，否者登录页面退出的时候会导致userInfo变为null
                            bindView.removeCallback();
                            bindView.destroy();
                        }

                    }

                    @Override
                    public void onFailed(int errno, String errmsg, String reqId) {
                        // Only the two not-certified codes open authentication; every other
                        // failure still reports bind success, and both paths close the view.
                        if (errno == GGCoreConstants.HTTP_NotCerting || errno == GGCoreConstants.HTTP_PayNotCerting) {
                            AuthenticationActivity.startAct(activity, resultType, newUserInfo);
                        } else {
                            if (realCallback != null) {
                                realCallback.onBindAccountSuccess(resultType);
                            }
                        }
                        bindView.removeCallback();
                        bindView.destroy();
                    }
                });
    }

    /**
     * Reports success to the outer callback, if one is still set, then detaches and closes the
     * view.
     */
    private void fcmFinish(GGLoginType resultType) {
        if (realCallback != null) {
            realCallback.onBindAccountSuccess(resultType);
        }
        bindView.removeCallback();
        bindView.destroy();
    }
}
