/*
 * Runs the Tencent SDK login, then exchanges its access token with the server through loginQQ.
 * This object receives both the SDK result and the server reply.
 */
package com.gg.sdk.login;

import android.app.Activity;
import android.os.Bundle;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGLoginType;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.callback.IGGLoginCallback;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.third.tencent.TencentUtil;

import org.json.JSONObject;

/**
 * TencentLogin
 * 
 */
class QQLogin extends ALogin implements TencentUtil.OnLoginCallback {

	/**
	 * Kept from the args until the SDK reply arrives. When args are null, it keeps its value from
	 * an earlier call.
	 */
	private int switchAccount;

	protected QQLogin(Activity activity,IGGLoginCallback loginCallback) {
		super(activity, loginCallback);
	}

	@Override
	protected GGLoginType getLoginType() {
		return GGLoginType.TYPE_QQ;
	}

	@Override
	public void login(Bundle args) {
		if(args!=null){
			switchAccount = args.getInt("use_change_acc");
		}
		// On each call, the helper is set up with the QQ app ID and authorities from the app
		// config, and given this callback, before login starts.
		TencentUtil.getInstance().init(activity(), GGCoreFactory.getSessionManager().getAppConfig().getQqAppId(),GGCoreFactory.getSessionManager().getAppConfig().getAuthorities());
		TencentUtil.getInstance().setOnLoginCallback(this);
		TencentUtil.getInstance().login(activity());
	}

	@Override
	public void onLoginSuccess(JSONObject jsonObject) {
		// optString gives an empty string if access_token is missing, and that empty value is
		// still sent.
		RequestFactory.getRequestProxy().getLoginRequest().loginQQ(jsonObject.optString("access_token"), switchAccount, this);
	}

	@Override
	public void onLoginFailed(int errCode) {
		// A cancel passes through as ERR_Cancel, and any other SDK error becomes ERR_LoginTencent,
		// both with empty messages.
		if(errCode == GGResultCode.ERR_Cancel){
			onLoginFailed(GGResultCode.ERR_Cancel, "");
		}else{
			onLoginFailed(GGResultCode.ERR_LoginTencent, "");
		}
	}
}
