/*
 * Shared base for every login flow. Subclasses start a request in login(Bundle) and pass this
 * object as the request callback, so each server reply arrives at onSuccess or onFailed here. On
 * success, the stored user for the returned openID is loaded or created and filled from the reply.
 * When the app config turns FCM on for a non-guest login, it is also enriched by an identity
 * lookup. It is then written to the bind-platform and user DAOs and the session before the login
 * callback fires. Both outcomes end in loginFinish, which drops the activity and callback, so an
 * instance must pass through init again before its next login.
 */
package com.gg.sdk.login;

import android.app.Activity;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGLoginType;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.bean.LoginUser;
import com.gg.sdk.bean.UserIDInfo;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.callback.IGGLoginCallback;
import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.db.dao.DaoFactory;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.utils.GGCoreConstants;
import com.gg.sdk.utils.ILogger;

/**
 * login base
 * 
 */
abstract class ALogin implements ILogin,IRequestCallback<LoginUser> {

	/**
	 * login activity
	 */
	protected Activity activity;
	/**
	 * login callback
	 */
	protected IGGLoginCallback callback;
	/**
	 * logger
	 */
	protected ILogger logger;

	/**
	 * Takes the logger first, then routes through init, so construction and reuse from a cache set
	 * the fields the same way.
	 */
	protected ALogin(Activity activity,IGGLoginCallback callback) {
		logger = GGCoreFactory.getLogger();
		init(activity,callback);
	}

	@Override
	public void init(Activity activity,IGGLoginCallback loginCallback) {
		// The activity is always overwritten, but a null loginCallback leaves the current callback
		// in place instead of clearing it.
		this.activity = activity;
		if(loginCallback!=null){
			this.callback =loginCallback;
		}
	}
	
	/**
	 * Releases the activity and callback after a result is reported. Any later result on this
	 * instance finds the callback null and is not delivered until init runs again.
	 */
	protected void loginFinish(){
		if(activity!=null){
			activity = null;
		}
		if(callback!=null){
			callback = null;
		}
	}

	/**
	 * get LoginType
	 * @return LoginType
	 */
	protected abstract GGLoginType getLoginType();

	@Override
	public void onSuccess(LoginUser data) {
		// Looks up an existing stored user by openID so its earlier local fields survive. A fresh
		// UserInfo is used only when none is stored.
		UserInfo user = DaoFactory.getFactory().getUserDao().query(data.getOpenID());
		if(user==null){
			user = new UserInfo();
		}
		user.setOpenId(data.getOpenID());
		user.setAccessToken(data.getAccessToken());
		user.setExpiresIn(data.getExpiresIn());
		user.setLoginType(getLoginType());
		// Guest logins first log out the current session through the core API and get login state
		// 1. Every other type gets state 2.
		if(getLoginType() == GGLoginType.TYPE_GUEST){
			GGCoreFactory.getCoreApi().logout(null, null);
			user.setLoginState(1);
		}else{
			user.setLoginState(2);
		}
		user.setFirstLogin(data.isFirst());
		generateUserInfo(data,user);
		
		// With FCM on, non-guest users go through getIdent, which saves only after the identity
		// reply arrives. Guests and FCM-off logins save at once.
		if(GGCoreFactory.getSessionManager().getAppConfig().isOpenFCM()){
			if(getLoginType() == GGLoginType.TYPE_GUEST){
				saveLoginUser(user);
			}else{
				getIdent(user);	
			}
		}else{
			saveLoginUser(user);
		}
	}
	
	/**
	 * Requests identity info for the user. Both outcomes end in saveLoginUser, so the login
	 * completes even when the lookup fails.
	 */
	private void getIdent(final UserInfo loginUser){
		IRequestCallback<UserIDInfo> callback = new IRequestCallback<UserIDInfo>() {
			
			@Override
			public void onSuccess(UserIDInfo data) {
				loginUser.setAge(data.getAge());
				loginUser.setCertId(data.getCertId());
				// Status 1 or 2 gives realName 1, and any other status gives 2. For example,
				// status 0 sets 2.
				loginUser.setRealName(data.getStatus()==1||data.getStatus()==2?1:2);
				saveLoginUser(loginUser);
			}
			
			@Override
			public void onFailed(int code, String msg, String requestID) {
				// The two not-certified codes set realName 2, and any other failure sets 1.
				if(code == GGCoreConstants.HTTP_NotCerting ||code == GGCoreConstants.HTTP_PayNotCerting){
					loginUser.setRealName(2);
				}else{
					loginUser.setRealName(1);
				}
				saveLoginUser(loginUser);
			}
		};
		RequestFactory.getRequestProxy().getIdentRequest().getIdent(GGCoreFactory.getSessionManager().getAppConfig().getAppId(),loginUser.getOpenId(), callback);
	}
	
	/**
	 * Order matters: bind record, then user row, then session, then the callback with the user's
	 * login-success string.
	 */
	private void saveLoginUser(UserInfo user){
		DaoFactory.getFactory().getBindPlatformDao().insert(user.getOpenId(), getLoginType());
		DaoFactory.getFactory().getUserDao().insert(user);
		GGCoreFactory.getSessionManager().setUserInfo(user);
		onLoginSuccess(user.getLoginSuccessUser());
	}

	/**
	 * generate user infos
	 * @param loginUser
	 * @param userInfo
	 */
	protected void generateUserInfo(LoginUser loginUser, UserInfo userInfo) {}

	/**
	 * Maps server codes to SDK result codes, with unknown codes becoming ERR_SERVER, then reports
	 * the failure and commits an err_login_server log. Subclasses that override this method skip
	 * that log.
	 */
	@Override
	public void onFailed(int code, String msg, String requestID) {
		int rCode = GGResultCode.ERR_SERVER;
		if(code == GGCoreConstants.HTTP_NETWORK_ERROR){
			rCode = GGResultCode.ERR_Network;
		}else if(code == GGCoreConstants.HTTP_ACCOUNT_NOT_EXISTS){
			rCode = GGResultCode.ERR_LoginAccountNotExist;
		}else if(code == GGCoreConstants.HTTP_ErrorAppUnpublished){
			rCode = GGResultCode.ERR_APP_NOT_PUBLISH;
		}else if(code == GGCoreConstants.HTTP_ErrorAppOffline){
			rCode = GGResultCode.ERR_APP_OFFLINE;
		}else if(code == GGCoreConstants.HTTP_ACCOUNT_BANNED){
			rCode = GGResultCode.ERR_LoginBanned;
		}
		onLoginFailed(rCode, msg);
		GGCoreFactory.getDataLog().commitSDKLog("err_login_server", rCode, msg);
	}
	
	/**
	 * Delivers the failure to the callback if one is set, then releases the activity and callback.
	 */
	protected void onLoginFailed(int code,String msg){
		if(callback!=null){
			callback.onLoginFailed(code, msg);
		}
		loginFinish();
	}
	
	protected void onLoginSuccess(String openID){
		if(callback!=null){
			callback.onLoginSuccess(openID);
		}
		loginFinish();
	}
	
	protected Activity activity(){
		return activity;
	}
}
