/*
 * Shared base for account binding. It keeps the Activity and settings callback of one bind attempt
 * and is itself the request callback for the bind call a subclass sends. On success it copies the
 * new token, expiry and first-login flag into the session's UserInfo, moves a guest account to the
 * bound type, records that type, notifies, stores the session and clears its references. On
 * failure it maps the server code to an SDK result code, reports it and logs it.
 */
package com.gg.sdk.bind;

import android.app.Activity;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGLoginType;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.bean.LoginUser;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.callback.IGGAccountSettingCallback;
import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.db.dao.DaoFactory;
import com.gg.sdk.utils.GGCoreConstants;
import com.gg.sdk.utils.ILogger;

import org.json.JSONException;
import org.json.JSONObject;

abstract class ABind implements IBind, IRequestCallback<LoginUser> {

    protected Activity activity;
    protected IGGAccountSettingCallback callback;
    protected ILogger logger;

    protected ABind(Activity activity, IGGAccountSettingCallback callback) {
        logger = GGCoreFactory.getLogger();
        init(activity,callback);
    }

    @Override
    public void init(Activity activity, IGGAccountSettingCallback callback) {
        this.activity = activity;
        // A null callback keeps the previous one, so a cached instance reused by BindProxy may
        // still report to an earlier caller's callback.
        if (callback != null) this.callback = callback;
    }

    /**
     * Dropping both references stops a cached instance from holding the Activity; responses
     * arriving afterwards reach no callback.
     */
    protected void finish() {
        if (activity != null) activity = null;
        if (callback != null) callback = null;
    }

    @Override
    public void onSuccess(LoginUser loginUser) {
        //设置服务器认证信息
        JSONObject object = new JSONObject();
        try {
            object.put("accessToken", loginUser.getAccessToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //设置绑定是否第一次登陆
        UserInfo info = GGCoreFactory.getSessionManager().getUserInfo();
        // Assumes a session user exists and that its bound-platform list is non-null and mutable.
        info.setExpiresIn(loginUser.getExpiresIn());
        info.setAccessToken(loginUser.getAccessToken());
        info.setFirstLogin(loginUser.isFirst());
        // A guest account becomes the bound type, and its old bind-platform rows are deleted
        // before the new row is inserted below.
        if (info.getLoginType() == GGLoginType.TYPE_GUEST) {
            info.setLoginType(getLoginType());
            DaoFactory.getFactory().getBindPlatformDao().delete(info.getOpenId());
        }
        // Remove then add keeps the bound type once and last: binding QQ on [GUEST] gives [QQ],
        // and on [QQ, MOBILE] gives [MOBILE, QQ].
        info.getBindPlatform().remove(GGLoginType.TYPE_GUEST);
        info.getBindPlatform().remove(getLoginType());
        info.getBindPlatform().add(getLoginType());
        //数据库更新
        DaoFactory.getFactory().getUserDao().update(info);
        DaoFactory.getFactory().getBindPlatformDao().insert(info.getOpenId(), getLoginType());
        if (callback != null) callback.onBindAccountSuccess(getLoginType());

        GGCoreFactory.getSessionManager().setUserInfo(info);
        //清理操作
        finish();

    }


    @Override
    public void onFailed(int code, String msg, String extra) {
        //将服务器错误码转换为SDK结果码
        int result = GGResultCode.ERR_SERVER;

        // Any code not listed falls through to ERR_SERVER.
        if (code == GGCoreConstants.HTTP_NETWORK_ERROR) {
            result = GGResultCode.ERR_Network;
        } else if (code == GGCoreConstants.HTTP_TOKEN_ERROR || code == GGCoreConstants.HTTP_OPEN_ID_ERROR || code == GGCoreConstants.HTTP_ErrorVerifyFail) {
            result = GGResultCode.ERR_LoginInvalid;
        } else if (code == GGCoreConstants.HTTP_ACCOUNT_REBIND) {
            result = GGResultCode.ERR_ReBind;
        }
        onBindFailed(result,msg);
        // Logged with the mapped result, after the callback has been told and cleared.
        GGCoreFactory.getDataLog().commitSDKLog("err_bind_account", result, msg);
    }

    protected void onBindFailed(int resultCode, String msg) {
        //回调失败
        if (callback != null) callback.onFailed(resultCode,msg);
        //清理操作
        finish();
    }

    protected abstract GGLoginType getLoginType();

    protected Activity activity() {
        return activity;
    }
}
