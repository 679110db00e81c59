/*
 * Runs the WeChat SDK login and, on success, sends the returned code to the server through
 * loginWechat. An activity-resume listener stays registered while WeChat is in front. If the login
 * activity resumes before any SDK reply, the login is reported as cancelled. The listener is
 * removed as soon as the SDK calls back.
 */
package com.gg.sdk.login;

import android.app.Activity;
import android.os.Bundle;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGLoginType;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.api.BaseActivityLifeListener;
import com.gg.sdk.callback.IGGLoginCallback;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.third.wechat.WechatUtil;

/**
 * wechat login
 * 
 */
class WechatLogin extends ALogin implements WechatUtil.IWechatCallback{

	private int switchAccount;

	protected WechatLogin(Activity activity,IGGLoginCallback loginCallback) {
		super(activity, loginCallback);
	}

	@Override
	protected GGLoginType getLoginType() {
		return GGLoginType.TYPE_WECHAT;
	}

	@Override
	public void login(Bundle args) {
		// Registered before launching WeChat so that a return to the game without any reply can be
		// detected.
		GGCoreFactory.getActivityManager().addActivityLifeListener(activityLifeListener);
		if(args!=null){
			switchAccount = args.getInt("use_change_acc");
		}
		WechatUtil.getInstance().initWechat(activity(), GGCoreFactory.getSessionManager().getAppConfig().getWxAppId());
		WechatUtil.getInstance().setWechatCallback(this);
		WechatUtil.getInstance().login(activity);
	}

	@Override
	public void onShareCallback(int errCode) {
		//do nothing;
	}

	@Override
	public void onPayCallback(int errCode) {
		//do nothing;
		
	}

	@Override
	public void onLoginCallback(int errCode, String code) {
		// Removed first so that a resume after this point cannot report a second, cancel result.
		GGCoreFactory.getActivityManager().removeActivityListener(activityLifeListener);
		if(errCode == GGResultCode.SUCCESS){
			// The server reply goes to the base onSuccess or onFailed.
			RequestFactory.getRequestProxy().getLoginRequest().loginWechat(code,switchAccount,this);
		}else{
			if(errCode == GGResultCode.ERR_Cancel){
				onLoginFailed(GGResultCode.ERR_Cancel, "取消登录");
			}else{
				//1005==wechat login failed;
				onLoginFailed(GGResultCode.ERR_LoginWechat, "微信登录失败");
				// Only non-cancel SDK failures are logged, with the raw SDK code.
				GGCoreFactory.getDataLog().commitSDKLog("err_login_wechat", errCode, "微信登录失败");
			}
			loginFinish();
		}
		
	}
	
/**
 * Fires on every resume while registered. The null check skips it once loginFinish has cleared the
 * activity.
 */
private BaseActivityLifeListener activityLifeListener = new BaseActivityLifeListener() {
		
		@Override
		public void onResume(Activity activity) {
			super.onResume(activity);
			if(WechatLogin.this.activity == null){
				return;
			}
			// Only the login activity itself counts; resumes of other activities are ignored.
			if(activity ==  WechatLogin.this.activity){
				WechatLogin.this.onLoginFailed(GGResultCode.ERR_Cancel, "取消登录");
			}
		}
	};

}
