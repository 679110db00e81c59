/*
 * Logs in with a phone number and SMS code from the args, maps SMS-related server errors, and
 * records the number on the saved user. When option is 1, a successful reply skips saving
 * entirely.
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
 * 手机号登录
 * 
 */
class MobileLogin extends ALogin {
	
	/**
	 * Both fields hold the values of the last login call until the asynchronous reply, where
	 * onSuccess and generateUserInfo read them.
	 */
	private String mobile;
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
		// Bundle.getInt returns 0 for an absent key, so a missing option or use_change_acc is sent
		// as 0.
		int switchAccount = args.getInt("use_change_acc");
		String smsCode = args.getString("smscode");
		RequestFactory.getRequestProxy().getLoginRequest().loginMobile(mobile, option,smsCode, switchAccount, this);
	}
	
	/**
	 * Overrides the base mapping, so no SDK error log is committed here.
	 */
	@Override
	public void onFailed(int code, String msg, String requestID) {
		int rCode = GGResultCode.ERR_SERVER;
		if(code == GGCoreConstants.HTTP_NETWORK_ERROR){
			rCode = GGResultCode.ERR_Network;
		}else if(code == GGCoreConstants.HTTP_SEND_SMS_CODE_FAILED){
			rCode = GGResultCode.ERR_LoginSendSMSCodeFailed;
		}else if(code==GGCoreConstants.HTTP_SMS_CODE_INVALID){
			rCode = GGResultCode.ERR_LoginSMSCodeInvalid;
		}else if(code == GGCoreConstants.HTTP_ACCOUNT_NOT_EXISTS){
			rCode = GGResultCode.ERR_LoginAccountNotExist;
		}else if(code == GGCoreConstants.HTTP_SMS_CODE_ERROR){
			rCode = GGResultCode.ERR_LoginSMSCodeError;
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
			// No DAO write or session update happens, and the callback receives an empty string
			// instead of an openID.
			onLoginSuccess("");
			return;
		}
		// Any other option follows the normal save path, where generateUserInfo adds the mobile
		// number.
		super.onSuccess(data);
		
	}
}
