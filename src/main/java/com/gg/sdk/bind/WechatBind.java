/*
 * Binds a WeChat account. bind registers a lifecycle listener, initialises WechatUtil with the
 * WeChat app ID, sets this object as its callback and starts login. onLoginCallback removes the
 * listener and then either sends the auth code to bindWechat, whose response goes to ABind's
 * handlers, or reports a cancel or ERR_LoginWechat, logging only the latter.
 */
package com.gg.sdk.bind;

import android.app.Activity;
import android.os.Bundle;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGLoginType;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.api.BaseActivityLifeListener;
import com.gg.sdk.callback.IGGAccountSettingCallback;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.third.wechat.WechatUtil;

class WechatBind extends ABind implements WechatUtil.IWechatCallback{
    /**
     * If the binding Activity resumes while the WeChat login is pending, the user returned without
     * a result, so it is reported as cancelled with code 2 and the listener is removed. Once
     * finish clears the activity, later resumes return early.
     */
    private BaseActivityLifeListener activityLifeListener = new BaseActivityLifeListener(){
        @Override
        public void onResume(Activity activity) {
            super.onResume(activity);
            if (activity() == null) return;
            if (activity==activity()){
                GGCoreFactory.getActivityManager().removeActivityListener(this);
                onBindFailed(GGResultCode.ERR_Cancel,"取消登录");
            }
        }
    };

    protected WechatBind(Activity activity, IGGAccountSettingCallback callback) {
        super(activity, callback);
    }

    @Override
    protected GGLoginType getLoginType() {
        return GGLoginType.TYPE_WECHAT;
    }

    /**
     * 开始登陆
     */
    @Override
    public void bind(Bundle bundle) {
        // Added before login starts, so a return to this Activity without a WeChat result is
        // caught as a cancel.
        GGCoreFactory.getActivityManager().addActivityLifeListener(activityLifeListener);
        WechatUtil.getInstance().initWechat(activity(),
                GGCoreFactory.getSessionManager().getAppConfig().getWxAppId());
        WechatUtil.getInstance().setWechatCallback(this);
        WechatUtil.getInstance().login(activity());
    }

    /**
     * 登陆成功返回用code 换token
     */
    @Override
    public void onLoginCallback(int state, String authCode) {
        // Removed first so a later resume of the Activity cannot report a second, cancel failure
        // for an attempt already answered.
        GGCoreFactory.getActivityManager().removeActivityListener(activityLifeListener);
        if (state == GGResultCode.SUCCESS) {
            RequestFactory.getRequestProxy().getBindAccountRequest().bindWechat(authCode,this);
        } else {
            if (state == GGResultCode.ERR_Cancel) {
                onBindFailed(GGResultCode.ERR_Cancel,"取消登录");
            } else {
                onBindFailed(GGResultCode.ERR_LoginWechat,"微信登录失败");
                GGCoreFactory.getDataLog().commitSDKLog("err_login_wechat", state,"微信登录失败");
            }
            // onBindFailed has already called finish, so this call finds both references null and
            // changes nothing.
            finish();
        }
    }

    /**
     * Pay and share results from WechatUtil are ignored during binding.
     */
    @Override
    public void onPayCallback(int state) {

    }

    @Override
    public void onShareCallback(int state) {

    }
}
