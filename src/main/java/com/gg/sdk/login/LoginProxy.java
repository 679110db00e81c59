/*
 * Hands out one login handler per type from a static cache. A handler is created on the first
 * request for its type and given the current activity and callback each time it is returned.
 */
package com.gg.sdk.login;

import android.app.Activity;
import android.util.SparseArray;

import com.gg.sdk.callback.IGGLoginCallback;
import com.gg.sdk.utils.GGCoreConstants;

public class LoginProxy {

	/**
	 * Keyed by the LOGIN_* type constant. Entries live for the process, so handler fields such as
	 * the guest ID persist between logins.
	 */
	private static SparseArray<ILogin> loginCache = new SparseArray<ILogin>();
	
	public static ILogin login(Activity activity,int type,IGGLoginCallback loginCallback){
		ILogin login = loginCache.get(type);
		if(login == null){
			login = newLogin(activity,type,loginCallback);
			// Unknown types return null and leave nothing in the cache.
			if(login == null){
				return null;
			}
			loginCache.append(type, login);
		}
		// For a cached handler, this restores the activity and callback that loginFinish cleared
		// after its previous login.
		login.init(activity, loginCallback);
		return login;
	}
	
	private static ILogin newLogin(Activity activity,int type,IGGLoginCallback loginCallback){
		switch (type) {
		case GGCoreConstants.LOGIN_ACCOUNT:
			return new AccountLogin(activity,loginCallback);
		case GGCoreConstants.LOGIN_MOBILE:
			return new MobileLogin(activity,loginCallback);
		case GGCoreConstants.LOGIN_GUEST:
			return new GuestLogin(activity,loginCallback);
		case GGCoreConstants.LOGIN_QQ:
			return new QQLogin(activity,loginCallback);
		case GGCoreConstants.LOGIN_WECHAT:
			return new WechatLogin(activity,loginCallback);
		case GGCoreConstants.LOGIN_ONELOGIN:
			return new OneLoginLogin(activity,loginCallback);
		case GGCoreConstants.LOGIN_AUTO:
			return new AutoLogin(activity,loginCallback);
			
		}
		return null;
	}
}
