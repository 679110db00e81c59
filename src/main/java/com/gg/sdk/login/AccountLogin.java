package com.gg.sdk.login;

import android.app.Activity;
import android.os.Bundle;

import com.gg.sdk.GGLoginType;
import com.gg.sdk.bean.LoginUser;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.callback.IGGLoginCallback;
import com.gg.sdk.request.RequestFactory;

/**
 * 游戏帐号登录
 * 
 */
class AccountLogin extends ALogin {

	/**account*/
	private String account;

	protected AccountLogin(Activity activity,IGGLoginCallback loginCallback) {
		super(activity,loginCallback);
	}

	@Override
	protected GGLoginType getLoginType() {
		return GGLoginType.TYPE_ACCOUNT;
	}

	@Override
	public void login(Bundle args) {
		// Kept in a field because generateUserInfo reads it later, when the response arrives.
		account = args.getString("account_name");
		String password = args.getString("account_password");
		RequestFactory.getRequestProxy().getLoginRequest().loginAccount(account, password, this);
	}
	
	/**
	 * Replaces the base mapping: unlisted codes report 5, and no server error log is committed
	 * here.
	 */
	@Override
	public void onFailed(int code, String msg, String requestID) {
		int rCode = 5;
		if(code == -2){
			rCode = 1;
		}else if(code == 3){
			rCode = 1002;
		}else if(code == 4){
			rCode = 1004;
		}else if(code == 10008){
			rCode = 1001;
		}else if(code == 10009){
			rCode = 1003;
		}
		onLoginFailed(rCode, msg);
	}
	
	@Override
	protected void generateUserInfo(LoginUser loginUser, UserInfo userInfo) {
		userInfo.setAccount(account);
	}

}
