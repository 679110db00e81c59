/*
 * Logs in with an account name and password taken from the args bundle and keeps the name for the
 * saved user record. Account-specific server errors are mapped to SDK result codes.
 */
package com.gg.sdk.login;

import android.app.Activity;
import android.os.Bundle;

import com.gg.sdk.GGLoginType;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.bean.LoginUser;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.callback.IGGLoginCallback;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.utils.GGCoreConstants;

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
		// The name is kept in a field because generateUserInfo runs later in the success path and
		// needs it. The password is only passed on to the request.
		account = args.getString("account_name");
		String password = args.getString("account_password");
		RequestFactory.getRequestProxy().getLoginRequest().loginAccount(account, password, this);
	}
	
	/**
	 * Replaces the base mapping. Unknown codes become ERR_SERVER, and unlike the base, no SDK
	 * error log is committed.
	 */
	@Override
	public void onFailed(int code, String msg, String requestID) {
		int rCode = GGResultCode.ERR_SERVER;
		if(code == GGCoreConstants.HTTP_NETWORK_ERROR){
			rCode = GGResultCode.ERR_Network;
		}else if(code == GGCoreConstants.HTTP_ACCOUNT_INVALID){
			rCode = GGResultCode.ERR_LoginAccountInvalid;
		}else if(code == GGCoreConstants.HTTP_USER_CAN_NOT_LOGIN){
			rCode = GGResultCode.ERR_LoginAccountDisable;
		}else if(code == GGCoreConstants.HTTP_ACCOUNT_NAME_NOT_EXIST){
			rCode = GGResultCode.ERR_LoginAccountNotExist;
		}else if(code == GGCoreConstants.HTTP_PASSWORD_ERROR){
			rCode = GGResultCode.ERR_LoginAccountPassword;
		}
		onLoginFailed(rCode, msg);
	}
	
	@Override
	protected void generateUserInfo(LoginUser loginUser, UserInfo userInfo) {
		// Runs inside the base onSuccess before the user is saved, so the stored record carries
		// the account name from the latest login call.
		userInfo.setAccount(account);
	}

}
