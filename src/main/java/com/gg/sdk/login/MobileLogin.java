package com.gg.sdk.login;

import android.app.Activity;
import android.os.Bundle;

import com.gg.sdk.GGLoginType;
import com.gg.sdk.bean.LoginUser;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.callback.IGGLoginCallback;
import com.gg.sdk.request.RequestFactory;

/**
 * 手机号登录
 * 
 */
class MobileLogin extends ALogin {
	
	private String mobile;
	/**
	 * Read in onSuccess, so it must be stored before the response arrives.
	 */
	private int option;

	protected MobileLogin(Activity activity,IGGLoginCallback loginCallback) {
		super(activity,loginCallback);
	}

	@Override
	protected GGLoginType getLoginType() {
		return GGLoginType.TYPE_MOBILE;
	}

	@Override
	public void login(Bundle args) {
		mobile = args.getString("phonenum");
		option = args.getInt("option");
		int switchAccount = args.getInt("use_change_acc");
		String smsCode = args.getString("smscode");
		RequestFactory.getRequestProxy().getLoginRequest().loginMobile(mobile, option,smsCode, switchAccount, this);
	}
	
	/**
	 * Unlisted codes report 5; unlike the base class, nothing is logged.
	 */
	@Override
	public void onFailed(int code, String msg, String requestID) {
		int rCode = 5;
		if(code == -2){
			rCode = 1;
		}else if(code == 10014){
			rCode = 1006;
		}else if(code==10012){
			rCode = 1007;
		}else if(code == 10016){
			rCode = 1001;
		}else if(code == 10015){
			rCode = 1008;
		}
		onLoginFailed(rCode, msg);
	}
	
	@Override
	protected void generateUserInfo(LoginUser loginUser, UserInfo userInfo) {
		userInfo.setMobile(mobile);
	}
	
	@Override
	public void onSuccess(LoginUser data) {
		//option==1 不保存信息，直接回调
		if(option == 1){
			// Reports an empty openID; no user record, binding or session is written.
			onLoginSuccess("");
			return;
		}
		super.onSuccess(data);
		
	}
}
