/*
 * Binds a QQ account. bind sets up TencentUtil with the app's QQ app ID and authorities, registers
 * this object for the login result and starts QQ login. A successful login forwards the
 * access_token from the returned JSON to bindQQ, whose response goes to ABind's handlers. A failed
 * one is reported as ERR_Cancel or ERR_LoginTencent with an empty message.
 */
package com.gg.sdk.bind;

import android.app.Activity;
import android.os.Bundle;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGLoginType;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.callback.IGGAccountSettingCallback;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.third.tencent.TencentUtil;

import org.json.JSONObject;

class QQBind extends ABind implements TencentUtil.OnLoginCallback  {

    protected QQBind(Activity activity, IGGAccountSettingCallback callback) {
        super(activity, callback);
    }

    @Override
    protected GGLoginType getLoginType() {
        return GGLoginType.TYPE_QQ;
    }

    @Override
    public void bind(Bundle bundle) {
        //设置回调
        TencentUtil.getInstance()
                .init(activity(),
                        GGCoreFactory.getSessionManager().getAppConfig().getQqAppId(),
                        GGCoreFactory.getSessionManager().getAppConfig().getAuthorities());
        // Registered before login starts so the result reaches this instance.
        TencentUtil.getInstance().setOnLoginCallback(this);
        TencentUtil.getInstance().login(activity());
    }

    /**
     * login success
     */
    @Override
    public void onLoginSuccess(JSONObject jsonObject) {
        //绑定QQ
        RequestFactory.getRequestProxy().getBindAccountRequest()
                .bindQQ(jsonObject.optString("access_token"), this);
    }

    @Override
    public void onLoginFailed(int code) {
        // login failed
        if (code==GGResultCode.ERR_Cancel){
            onBindFailed(GGResultCode.ERR_Cancel, "");
        }else{
            onBindFailed(GGResultCode.ERR_LoginTencent, "");
        }
    }
}
